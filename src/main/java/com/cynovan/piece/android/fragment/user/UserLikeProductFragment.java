/*
 * Shows the products the user has liked in a pull-to-refresh staggered grid with a loading footer.
 * After onActivityCreated sets up the grid, the listeners and the first request, a manual refresh
 * resets page to 0, and scrolling to the bottom raises page. Both call initData, which posts page
 * and size to product/listOfLike and fills the list the adapter reads. The inherited
 * loadingNextPage flag keeps a single request in flight. showFooterView reflects whether more
 * items remain, and the page is rolled back when a later page fails.
 */
package com.cynovan.piece.android.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.web.ProductDetialWebActitivty;
import com.cynovan.piece.android.adapter.StaggeredAdapter;
import com.cynovan.piece.android.fragment.BaseTABAFragment;
import com.cynovan.piece.android.modle.BaseListRequest;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.product.ProductInfo;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.etsy.android.grid.PullToRefreshStaggeredGridView;
import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.bramenix.circularprogress.CircularProgressView;

/**
 * @see 喜欢的单品
 */
public class UserLikeProductFragment extends BaseTABAFragment {

    private PullToRefreshStaggeredGridView mToRefreshStaggeredGridView;
    private StaggeredGridView mGridView;
    private StaggeredAdapter adapter;
    private List<ProductInfo> list;
    private CircularProgressView mCircularProgressView;

    @Override
    public void toRefresh() {

    }

    @Override
    public void loadMore() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained view is returned as is, and mUseOld stops onActivityCreated from adding
        // listeners and requesting data again.
        if (fragmentBaseContainerView != null) {
            mUseOld = true;
        } else {
            mUseOld = false;
            fragmentBaseContainerView = inflater.inflate(R.layout.fra_user_like_product, null);
        }
        return fragmentBaseContainerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mUseOld) {
            initView();
            initListener();
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        list = new ArrayList<>();
        mCircularProgressView = (CircularProgressView) findViewById(R.id.mCircularProgressView);
        mToRefreshStaggeredGridView = (PullToRefreshStaggeredGridView) findViewById(R.id.grid_view);
        mToRefreshStaggeredGridView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        mGridView = mToRefreshStaggeredGridView.getRefreshableView();
        mFooterViewLoading = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_list_view_loading, null);
        // The footer starts hidden and switches between its loading and more states as pages
        // arrive.
        mGridView.addFooterView(mFooterViewLoading);
        adapter = new StaggeredAdapter(getActivity(), list);
        mGridView.setAdapter(adapter);
        showFooterView(FooterView.HIDE_ALL);
    }


    private void initListener() {

        mToRefreshStaggeredGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // A refresh starts from page 0, so the success handler clears the list before
                // adding the first page.
                page = 0;
                loadingNextPage = true;
                initData();
            }
        });

        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loading waits for a first page and stops while a request is in flight; it also
                // requires the list not to exceed the server total.
                if (list.size() != 0 && list.size() <= totalCount && !loadingNextPage) {
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    // For example, with totalCount 30, firstVisibleItem 14 and 6 visible items,
                    // lastInScreen is 20. If totalItemCount is 21 the end is reached, and since 20
                    // is below 30, page is raised and the next page is requested.
                    if (lastInScreen >= totalItemCount - 1) {
                        if (lastInScreen < totalCount) {
                            loadingNextPage = true;
                            page++;
                            Logger.log("HttpUtilNew", "page=" + page);
                            showFooterView(FooterView.LOADING);
                            initData();
                        }
                    }
                }
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no header: product i sits at position i, and the loading footer
                // follows the last product.
                if (position >= list.size()) {
                    return;
                }
                if (list.size() == 0)
                    return;

                Intent intent = new Intent(getActivity(), ProductDetialWebActitivty.class);
                // The product at the clicked position is passed as JSON under "info", and its
                // title is sent with the analytics click event.
                intent.putExtra("info", JSON.toJSONString(list.get(position)));
                startActivity(intent);
                MobclickAgent.onEvent(mContext, "android_product_click", list.get(position).title);
            }
        });
    }

    private void addItemToContainer() {
        if (!loadingNextPage) {
            initData();
        }
    }

    private void initData() {
        // Set here as well as by the callers, so any path into initData blocks scroll loads until
        // onFinish clears the flag.
        loadingNextPage = true;

        BaseListRequest request = new BaseListRequest();
        // Only the paging fields are set on the request.
        request.page = page;
        request.size = pageSize;
        HttpUtilNew.getInstance().post("product/listOfLike", request, new HttpCallback() {
            @Override
            public void onSuccess(String responseContent) {
                Logger.log("HttpUtilNew", responseContent);
                try {
                    JSONObject jsonObject = JSON.parseObject(responseContent);
                    ResponseCode responseCode = JSON.parseObject(jsonObject.getString("responseCode"), ResponseCode.class);
                    if ("00000".equals(responseCode.code)) {
                        List<ProductInfo> temp = JSON.parseArray(jsonObject.getString("data"), ProductInfo.class);
                        // Page 0 replaces the list contents, so a refresh does not duplicate
                        // products; other pages are appended.
                        if (page == 0) {
                            list.clear();
                        }
                        list.addAll(temp);
                        totalCount = jsonObject.getIntValue("total");
                        adapter.notifyDataSetChanged();

                        // The footer offers more only while fewer items are loaded than the server
                        // total, e.g. 20 of 30; at 30 of 30 it is hidden.
                        if (list.size() < totalCount) {
                            showFooterView(FooterView.MORE);
                        } else {
                            showFooterView(FooterView.HIDE_ALL);
                        }
                        if (list.size() > 0) {
                        }
                    } else if (page > 0) {
                        // A failed later page is rolled back, so the next scroll asks for it again
                        // and the footer returns to its more state; on page 0 an unsuccessful code
                        // leaves the list unchanged.
                        page--;
                        showFooterView(FooterView.MORE);
                    }
                } catch (Exception e) {
                    // A response that cannot be parsed shows a toast and is handled like a failed
                    // page.
                    showToast("解析异常");
                    if (page > 0) {
                        page--;
                        showFooterView(FooterView.MORE);
                    }
                }
            }

            @Override
            public void onNetError(int statusCode, String errorMessage) {
                // Network errors show the message and roll back a later page the same way.
                showToast(errorMessage);
                if (page > 0) {
                    page--;
                    showFooterView(FooterView.MORE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing the flag re-enables scroll loading; the progress view is only hidden
                // here and is never shown by this class.
                loadingNextPage = false;
                mCircularProgressView.setVisibility(View.GONE);
            }
        });

    }


}
