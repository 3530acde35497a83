/*
 * scrollTask moves one page and reposts itself on handler each interval, so it keeps running until
 * its callbacks are removed. startAutoScroll and stopAutoScroll set isAutoScroll and add or remove
 * the task. Detaching from the window removes the task but keeps the flag, so attaching again
 * resumes paging.
 */
package net.velrotia.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 按固定间隔自动翻页的 ViewPager，翻到最后一页后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {
    /** 默认翻页间隔，毫秒 */
    private static final int DEFAULT_INTERVAL = 1500;

    private long interval = DEFAULT_INTERVAL;
    private boolean isAutoScroll = false;
    private final Handler handler = new Handler();

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始自动翻页，第一次翻页在一个间隔之后
     */
    public void startAutoScroll() {
        isAutoScroll = true;
        // Removing the task first keeps repeated starts from queuing two tasks and doubling the
        // paging rate.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    public void setInterval(long interval) {
        // A task already posted keeps its old delay; the new value applies from the next repost.
        this.interval = interval;
    }

    /**
     * 翻到下一页；还没有适配器或没有页面时不动
     */
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // A single page does not move either.
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            // Example: with 3 pages at item 2, next is 3, so the pager jumps back to 0 without
            // animation.
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoScroll) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
