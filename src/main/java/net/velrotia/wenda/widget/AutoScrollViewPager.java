/*
 * Exposes the auto-paging pager from net.velrotia.widget under the wenda widget package, adding
 * nothing beyond two constructors that pass straight through.
 */
package net.velrotia.wenda.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 问答轮播图用的自动翻页 ViewPager，即应用的 AutoScrollViewPager
 */
public class AutoScrollViewPager extends net.velrotia.widget.AutoScrollViewPager {

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
