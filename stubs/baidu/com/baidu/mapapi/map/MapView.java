// Stand-in for the Baidu map SDK class MapView: not the vendor's code; keeps state in memory so the app's map screens run.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A plain view holding a {@link BaiduMap}. Draws no tiles; the shown InfoWindow's view is its
 * child, centred.
 */
public class MapView extends FrameLayout {
    /** Scale-bar length in metres for zoom levels 3 to 21. */
    private static final int[] SCALE_METRES = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000,
            20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 20, 10, 5};

    private final BaiduMap map = new BaiduMap(this);
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    /** The scale-bar length in metres at the current zoom level. */
    public int getMapLevel() {
        int level = Math.round(map.getMapStatus().zoom);
        return SCALE_METRES[Math.max(3, Math.min(21, level)) - 3];
    }

    public void onResume() {
        // Nothing is drawn, so there is no rendering to resume.
    }

    public void onPause() {
        // Nothing is drawn, so there is no rendering to pause.
    }

    public void onDestroy() {
        map.clear();
    }

    void showInfoWindowView(View view) {
        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
