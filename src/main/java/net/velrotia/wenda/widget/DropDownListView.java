/*
 * Three flags, hasMore, bottomStyle and isLoading, decide both whether the footer shows and
 * whether onBottom may fire. Every setter ends in updateFooter, so the footer's text and
 * visibility track those flags. Scrolling and footer clicks both go through onBottom, which sets
 * isLoading before calling out; until onBottomComplete clears it, no later page is requested. Pull
 * detection lives in onTouchEvent, which records the press position only while isAtTop holds.
 */
package net.velrotia.wenda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 分页列表：底部有“加载更多”，滑到底或点它时回调 OnBottomListener（还有下一页且不在加载时）；
 * 在顶部向下拉时回调 OnDropDownListener。调用方加载完一页后调用 setHasMore 和 onBottomComplete。
 */
public class DropDownListView extends ListView implements AbsListView.OnScrollListener {
    /** 下拉超过这个距离（px）才算下拉刷新 */
    private static final int DROP_DOWN_DISTANCE = 150;

    private LinearLayout footerLayout;
    private TextView footerText;
    private OnClickListener onBottomListener;
    private OnDropDownListener onDropDownListener;
    private boolean hasMore = false;
    private boolean isLoading = false;
    private boolean bottomStyle = true;
    private float downY = -1;

    public DropDownListView(Context context) {
        super(context);
        init(context);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DropDownListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The inner footerLayout is wrapped in this outer layout, so hiding the inner one with
        // GONE collapses the footer row while the footer view stays in the list.
        LinearLayout footer = new LinearLayout(context);
        footerLayout = new LinearLayout(context);
        footerLayout.setGravity(Gravity.CENTER);
        // Converts 12 dp to pixels; at density 2.0 this gives 24 px above and below the text.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footerLayout.setPadding(0, padding, 0, padding);
        footerText = new TextView(context);
        footerLayout.addView(footerText);
        footerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBottom();
            }
        });
        footer.addView(footerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Added as not selectable, so the list's item selection skips the footer; taps reach
        // footerLayout's own click listener.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
        updateFooter();
    }

    public void setOnBottomListener(OnClickListener onBottomListener) {
        this.onBottomListener = onBottomListener;
    }

    public void setOnDropDownListener(OnDropDownListener onDropDownListener) {
        this.onDropDownListener = onDropDownListener;
    }

    /**
     * 是否使用底部“加载更多”
     */
    public void setOnBottomStyle(boolean bottomStyle) {
        this.bottomStyle = bottomStyle;
        updateFooter();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        updateFooter();
    }

    /**
     * 一页加载结束（成功或失败）
     */
    public void onBottomComplete() {
        isLoading = false;
        updateFooter();
    }

    private void onBottom() {
        if (onBottomListener != null && bottomStyle && hasMore && !isLoading) {
            // Set before calling out, so the repeated onScroll calls made while the list rests at
            // the bottom do not request the same page again.
            isLoading = true;
            updateFooter();
            onBottomListener.onClick(footerLayout);
        }
    }

    private void updateFooter() {
        footerLayout.setVisibility(bottomStyle && hasMore ? View.VISIBLE : View.GONE);
        footerText.setText(isLoading ? "加载中…" : "点击加载更多");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 只有表头表尾、没有数据时不自动加载
        if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Example: with one footer and no header, 10 rows give totalItemCount 11. If the first
            // visible row is 5 and 6 rows are visible, 5 + 6 = 11 reaches the end, so this runs.
            onBottom();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull is armed only if the press starts while the list is at its top; -1 marks
                // an unarmed gesture.
                downY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // The distance is in raw pixels: a press at y 100 released at y 260 gives 160,
                // which is over 150, so onDropDown fires. The event still goes on to super, so the
                // list scrolls as usual.
                if (downY >= 0 && ev.getY() - downY > DROP_DOWN_DISTANCE && onDropDownListener != null) {
                    onDropDownListener.onDropDown();
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        // The list counts as at the top when position 0 is shown and its row is not scrolled above
        // the top padding; an empty list also counts.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    public interface OnDropDownListener {
        void onDropDown();
    }
}
