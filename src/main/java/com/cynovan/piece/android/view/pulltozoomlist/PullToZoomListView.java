package com.cynovan.piece.android.view.pulltozoomlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * A ListView whose first row is a picture as wide as the list and 9/16 of the screen width tall.
 * Screens set the picture through getHeaderView().
 */
public class PullToZoomListView extends ListView {

    private ImageView headerView;

    public PullToZoomListView(Context context) {
        super(context);
        init(context);
    }

    public PullToZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToZoomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        headerView = new ImageView(context);
        headerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                width * 9 / 16));
        addHeaderView(headerView, null, false);
    }

    public ImageView getHeaderView() {
        return headerView;
    }
}
