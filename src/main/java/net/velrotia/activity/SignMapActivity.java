/*
 * Shows one sign-in location on a map. The coordinate string passed in by the sign list is split
 * into latitude and longitude, the map is zoomed to level 15 and centred on that point, and a flag
 * marker is placed there. onCreate reads the extra before initMap because initMap parses it, and
 * initViews runs first so the map view exists.
 */
package net.velrotia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;

public class SignMapActivity extends AbstractActivity {
    private static final String TAG = SignMapActivity.class.getSimpleName();

    ImageButton backBtn;

    TextView titleText;

    private String coordinate;
    private double lng;
    private double lat;

    private BaiduMap baiduMap;
    private UiSettings setter = null;

    private MapView mapView;

    /**
     * Marker bitmap, loaded once per activity instance from the flag drawable.
     */
    private BitmapDescriptor flagIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.iv_baidumap_flag1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_map);

         getParams_2();
        initViews();
        initMap();

    }

    private void getParams_2() {
        coordinate = getIntent().getStringExtra("coordinate");
    }

    private void initViews() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        titleText = (TextView) findViewById(R.id.titleText);
        mapView = (MapView) findViewById(R.id.mapView);

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("我的签到");

    }

    private void initMap() {
        // 初始化地图
        mapView = (MapView) findViewById(R.id.mapView);
        baiduMap = mapView.getMap();
        mapView.showZoomControls(true);
        baiduMap = mapView.getMap();

        // Zoom and centre are set as two separate status updates, applied one after the other.
        MapStatusUpdate msu1 = MapStatusUpdateFactory.zoomTo(15.0f);
        baiduMap.setMapStatus(msu1);

        // 坐标格式为 "纬度,经度"
        String la = coordinate.substring(0,coordinate.indexOf(","));
        // Everything after the first comma is taken as longitude, so a value "a,b" gives lat a and
        // lng b; Double.valueOf throws NumberFormatException if either part is not a number.
        String ln = coordinate.substring(coordinate.indexOf(",")+1);
        lat = Double.valueOf(la);
        lng = Double.valueOf(ln);

// 定义地图状态在地图中间坐标的位置
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(lat,lng));
        baiduMap.setMapStatus(msu);
        LatLng myLatLng = new LatLng(lat,lng);
        // zIndex 5 orders this marker among other overlays, and draggable lets the user move it on
        // screen, which does not change lat or lng.
        OverlayOptions overlayOptions = new MarkerOptions()
                .position(myLatLng)
                .icon(flagIcon)
                .zIndex(5).draggable(true);
        baiduMap.addOverlay(overlayOptions);
    }
}
