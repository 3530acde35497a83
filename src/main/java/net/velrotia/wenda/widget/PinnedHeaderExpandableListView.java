/*
 * The listener supplies one header View, which is never added as a child. Instead this class
 * measures it in onMeasure, places it at the top-left in onLayout, and draws it after the rows in
 * dispatchDraw so it covers them. On each scroll, refreshHeader finds the group of the first
 * visible row and asks the listener to rebind the header to that group.
 */
package net.velrotia.wenda.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 分组标题吸顶的 ExpandableListView：顶部画出当前第一个可见分组的标题，由 OnHeaderUpdateListener
 * 提供标题 View 并按分组更新它
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    private OnHeaderUpdateListener headerUpdateListener;
    private View headerView;
    private int headerWidth;
    private int headerHeight;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        // The view registers itself as its own scroll listener; a later setOnScrollListener call
        // replaces it, and header updates stop.
        setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
        if (listener == null) {
            headerView = null;
            return;
        }
        headerView = listener.getPinnedHeader();
        refreshHeader();
        // Needed because the header's size is only taken in onMeasure; without it, the header
        // keeps zero size until the next layout pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            // Always placed at the top-left with its measured size; the header does not shift as
            // groups scroll past.
            headerView.layout(0, 0, headerWidth, headerHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0) {
            refreshHeader();
        }
    }

    private void refreshHeader() {
        if (headerView == null || getExpandableListAdapter() == null || getExpandableListAdapter().getGroupCount() == 0) {
            return;
        }
        int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
        // A first visible row outside any group, such as a list header, yields a negative group,
        // so the listener is not called.
        if (group >= 0) {
            headerUpdateListener.updatePinnedHeader(group);
        }
        invalidate();
    }

    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(int firstVisibleGroupPos);
    }
}
