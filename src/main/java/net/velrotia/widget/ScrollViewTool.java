package net.velrotia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 嵌在外层滚动容器里的 ScrollView：手指按下时不让外层拦截，自己先滚动
 */
public class ScrollViewTool extends ScrollView {

    public ScrollViewTool(Context context) {
        super(context);
    }

    public ScrollViewTool(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewTool(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
