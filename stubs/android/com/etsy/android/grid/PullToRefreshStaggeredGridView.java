/*
 * Stand-in for PullToRefreshStaggeredGridView (com.etsy.android.grid), a class that is in neither Etsy's
 * StaggeredGridView 1.0.5 nor Chris Banes' PullToRefresh 2.1.1. A small working replacement written on
 * those two served libraries: a PullToRefreshBase that wraps a StaggeredGridView and lets the pull start
 * when the grid is scrolled to its top (or end).
 */
package com.etsy.android.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

    public PullToRefreshStaggeredGridView(Context context) {
        super(context);
    }

    public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
        StaggeredGridView gridView = new StaggeredGridView(context, attrs);
        gridView.setId(com.handmark.pulltorefresh.library.R.id.gridview);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        StaggeredGridView grid = getRefreshableView();
        ListAdapter adapter = grid.getAdapter();
        if (adapter == null || adapter.isEmpty() || grid.getChildCount() == 0) {
            return true;
        }
        if (grid.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = grid.getChildAt(0);
        return first.getTop() >= grid.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        StaggeredGridView grid = getRefreshableView();
        ListAdapter adapter = grid.getAdapter();
        if (adapter == null || adapter.isEmpty() || grid.getChildCount() == 0) {
            return true;
        }
        if (grid.getLastVisiblePosition() < adapter.getCount() - 1) {
            return false;
        }
        int bottomEdge = grid.getHeight() - grid.getPaddingBottom();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).getBottom() > bottomEdge) {
                return false;
            }
        }
        return true;
    }
}
