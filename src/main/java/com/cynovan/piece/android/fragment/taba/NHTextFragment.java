/*
 * Inflates fra_nhtext_layout and binds a pull-to-refresh list with a loading footer to an adapter
 * over a SparseArray of strings. Unlike the other tab fragments, it sets up its views and
 * listeners inside onCreateView, once, when the layout is first inflated, and returns a cached
 * layout as it is. It keeps its own paging fields and a refresh listener supplied through a
 * setter.
 */
package com.cynovan.piece.android.fragment.taba;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.adapter.BlrTextListAdapter;
import com.cynovan.piece.android.fragment.BaseTABAFragment;
import com.cynovan.piece.android.myinterface.TabARefreshListener;
import com.cynovan.piece.android.view.listview.PullToRefreshListView;

/**
 * 内含列表
 * */
public class NHTextFragment extends BaseTABAFragment {

    //总条数
    private int totalCount = 0;
    //刷新的页数
    private int pageId = 1;
    //刷新的条数
    private int pageSize = 16;
    //是否正在加载
    private boolean loadingNextPage = false;

    private BlrTextListAdapter mAdapter;

    /**
     * Strings keyed by int, handed to the adapter when the view is built.
     */
    private SparseArray<String> list;

    private TabARefreshListener mTabARefreshListener;
    /**
     * Stores the listener; calling again replaces it.
     */
    public void setTabARefreshListener(TabARefreshListener tabARefreshListener) {
        mTabARefreshListener = tabARefreshListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragmentBaseContainerView != null) {
            mUseOld = true;
            return fragmentBaseContainerView;
        } else {
            mUseOld = false;
            fragmentBaseContainerView = inflater.inflate(R.layout.fra_nhtext_layout, null, false);
            // Views are bound right after inflation and only on this first pass, so a reused
            // layout keeps its existing bindings.
            initView();
            initListener();
            return fragmentBaseContainerView;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mUseOld) {
        }
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mFooterViewLoading = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_list_view_loading, null);
        mListView.addFooterView(mFooterViewLoading);

        list = new SparseArray<String>();
        mAdapter = new BlrTextListAdapter(getActivity(), list);
        mListView.setAdapter(mAdapter);
        // The footer starts hidden.
        showFooterView(FooterView.HIDE_ALL);
    }

    private void initListener() {
    }


    @Override
    public void toRefresh() {

    }

    @Override
    public void loadMore() {

    }

    private void initData() {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                    }
                }

        );
    }

}
