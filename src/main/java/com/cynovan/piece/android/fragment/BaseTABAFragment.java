package com.cynovan.piece.android.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.view.listview.ListFooter;
import com.cynovan.piece.android.view.listview.PullToRefreshListView;

/**
 * Base of the paged-list tabs: the reload view (view_reload), the list's footer
 * (view_list_view_loading) and the paging state, as in BaseCommenFragmentActivity.
 */
public abstract class BaseTABAFragment extends BaseFragment implements ListFooter {

    protected int page = 0;
    protected int pageSize = 10;
    protected int totalCount = 0;
    protected boolean loadingNextPage = false;
    protected FooterView footerViewNow;

    protected PullToRefreshListView mListView;
    protected RelativeLayout mFooterViewLoading;

    protected View reloadView;
    protected TextView reloadText;
    protected View reloadButton;

    /** Reloads the tab from its first page; called by the pager adapters too. */
    public abstract void toRefresh();

    public abstract void loadMore();

    /**
     * Looks up the reload view and its text and button in this fragment's view.
     */
    protected void initNoDataAndNet() {
        reloadView = findViewById(R.id.reload_view);
        reloadText = (TextView) findViewById(R.id.reload_text);
        reloadButton = findViewById(R.id.reload_btn);
    }

    protected void showReloadLayout(boolean show) {
        showReloadLayout(show, null);
    }

    /**
     * Shows or hides the reload view; text replaces the default "暂无数据" message.
     */
    protected void showReloadLayout(boolean show, String text) {
        if (reloadView == null) {
            return;
        }
        reloadView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (reloadText != null) {
            reloadText.setText(text != null ? text : "暂无数据");
        }
    }

    /**
     * Shows the state in mFooterViewLoading and records it in footerViewNow.
     */
    protected void showFooterView(FooterView footerView) {
        footerViewNow = footerView;
        footerView.showIn(mFooterViewLoading, null);
    }
}
