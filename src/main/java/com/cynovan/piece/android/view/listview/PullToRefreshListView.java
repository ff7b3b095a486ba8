/*
 * Drives a pull-down header from raw touch events. The list listens to its own scrolling to learn
 * whether the header row is on top, onTouchEvent turns the drag below the touch-down point into
 * the header text's height, and lifting the finger either starts a refresh or collapses the
 * header. While the refreshing flag is set, drags and releases no longer change the header, so it
 * stays open until onRefreshComplete() clears the flag.
 */
package com.cynovan.piece.android.view.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose first row is a refresh header (so data rows start at position 1). Pulling
 * down at the top shows "下拉刷新"/"松开刷新"; releasing far enough, or calling toRefreshing(),
 * shows "正在刷新..." and calls the OnRefreshListener until onRefreshComplete().
 * Screens that set their own OnScrollListener forward onScroll to this list.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener onRefreshListener;
    private TextView headerText;
    /** Header height at which releasing starts a refresh. */
    private int refreshHeight;
    private boolean refreshing;
    /**
     * Copied in onScroll; a pull only counts while position 0, the header row, is the first
     * visible row.
     */
    private int firstVisibleItem;
    /**
     * Y where the current pull is measured from; -1 means no pull is tracked for this gesture.
     */
    private float downY = -1;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // 50 dp in pixels: at density 2.0 the threshold is 100 px.
        refreshHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        LinearLayout header = new LinearLayout(context);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextColor(Color.DKGRAY);
        headerText.setTextSize(14);
        // The text starts 0 px tall; its LayoutParams height is both what setHeaderHeight changes
        // and what ACTION_UP reads to decide whether to refresh.
        header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        setHeaderHeight(0, null);
        // Added as not selectable, so the header row gives no item click.
        addHeaderView(header, null, false);
        // The list is its own scroll listener so firstVisibleItem stays current; a screen that
        // sets another listener replaces this one, which is why such screens must forward
        // onScroll.
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /**
     * Shows the refreshing header, scrolls to the top and calls the listener's onRefresh().
     */
    public void toRefreshing() {
        refreshing = true;
        setHeaderHeight(refreshHeight, "正在刷新...");
        // Scrolls back to the header so the refreshing text is in view.
        setSelection(0);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        setHeaderHeight(0, null);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull can start at touch-down only when the header row is on top; otherwise
                // downY stays -1 for now.
                downY = firstVisibleItem == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // If the list reached the top during this gesture, the pull is measured from the
                // current point instead.
                if (downY < 0 && firstVisibleItem == 0) {
                    downY = ev.getY();
                }
                if (!refreshing && downY >= 0 && firstVisibleItem == 0) {
                    // Half the finger's travel, capped at twice refreshHeight: with refreshHeight
                    // 100 px, a 250 px drag gives 125 px, past the threshold, so the text asks the
                    // user to release.
                    int pulled = Math.min((int) ((ev.getY() - downY) / 2), refreshHeight * 2);
                    if (pulled > 0) {
                        setHeaderHeight(pulled, pulled >= refreshHeight ? "松开刷新" : "下拉刷新");
                    } else {
                        setHeaderHeight(0, null);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing && downY >= 0) {
                    // The height set by the last move decides: at or above refreshHeight starts a
                    // refresh, anything less collapses the header.
                    if (headerText.getLayoutParams().height >= refreshHeight) {
                        toRefreshing();
                    } else {
                        setHeaderHeight(0, null);
                    }
                }
                downY = -1;
                break;
            default:
                break;
        }
        // The event still goes to ListView so ordinary scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height, String text) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        lp.height = height;
        headerText.setLayoutParams(lp);
        // Hidden at height 0 so a collapsed header shows nothing.
        headerText.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
        if (text != null) {
            headerText.setText(text);
        }
    }
}
