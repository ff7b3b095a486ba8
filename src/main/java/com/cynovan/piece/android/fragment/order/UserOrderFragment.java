/*
 * Shows a paged, pull-to-refresh list of the user's orders for one status from "order/list" and
 * opens the order detail screen with the tapped order serialized as JSON. newInstance stores the
 * status in the arguments, and onCreate reads it and maps 4 to 7 before the value goes to both the
 * adapter and each request's status field. As in the message list, the view is inflated once and
 * cached, pull-to-refresh resets page to 0, and scrolling or a footer tap advances it. initData
 * checks connectivity, posts the request, merges the rows, and sets the footer to MORE or HIDE_ALL
 * by comparing the list size with the server's total. When the server returns an error code, the
 * network fails or there is no connection, page is stepped back so that the same page is requested
 * again.
 */
package com.cynovan.piece.android.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.order.OrderDetailActivity;
import com.cynovan.piece.android.adapter.order.UserOrderAdapter;
import com.cynovan.piece.android.fragment.BaseTABAFragment;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.order.OrderListRequest;
import com.cynovan.piece.android.modle.order.UserOrderInfo;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.view.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class UserOrderFragment extends BaseTABAFragment {

    /**
     * Order status filter, 0 by default; after onCreate, a requested 4 is held as 7.
     */
    private int type = 0;

    private List<UserOrderInfo> list;
    private UserOrderAdapter mAdapter;

    public static UserOrderFragment newInstance(int type) {
        UserOrderFragment f = new UserOrderFragment();
        Bundle args = new Bundle();
        // A negative type leaves the key out, so newInstance(-1) makes onCreate fall back to the
        // default of 0.
        if (type > -1) {
            args.putInt("type", type);
        }
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
            // For example, newInstance(4) sends status 7 to the server and also passes 7 to the
            // adapter.
            if (type == 4) {
                type = 7;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the cached view in the same way as the message list, and mUseOld keeps
        // onActivityCreated from attaching listeners again.
        if (fragmentBaseContainerView != null) {
            mUseOld = true;
            return fragmentBaseContainerView;
        } else {
            mUseOld = false;
            fragmentBaseContainerView = inflater.inflate(R.layout.fra_user_order_layout, null);
        }
        return fragmentBaseContainerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mUseOld) {
            initView();
            initListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mListView.toRefreshing();
    }

    private void initView() {
        // Called before the list is looked up; initListener checks reloadButton for null before
        // attaching to it instead of assuming it exists.
        initNoDataAndNet();

        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mFooterViewLoading = (RelativeLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.view_list_view_loading, null);
        mListView.addFooterView(mFooterViewLoading);

        list = new ArrayList<UserOrderInfo>();
        mAdapter = new UserOrderAdapter(getActivity(), type, list);
        mListView.setAdapter(mAdapter);
        showFooterView(FooterView.HIDE_ALL);
    }

    private void initListener() {
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                initData();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Same threshold as the message list: with 20 rows, the last visible position
                    // must exceed 15 while the footer shows MORE.
                    int needCount = view.getCount() > 5 ? view.getCount() - 5 : view.getCount() - 1;
                    if (view.getLastVisiblePosition() > needCount && footerViewNow == FooterView.MORE) {
                        if (!loadingNextPage) {
                            showFooterView(FooterView.LOADING);
                            page++;
                            initData();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        mFooterViewLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!loadingNextPage) {
                    showFooterView(FooterView.LOADING);
                    page++;
                    initData();
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // With no orders loaded, the only rows are the list's own extras, so taps are
                // ignored.
                if (list.size() == 0) {
                    return;
                }
                if (list.size() == position - 2) {
                    return;
                }
                if (list.size() >= position - 2) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The whole order is handed over as a JSON string under "info", read from
                    // index position - 1, and SINGLE_TOP reuses the detail activity if it is
                    // already on top.
                    intent.putExtra("info", JSON.toJSONString(list.get(position - 1)));
                    startActivity(intent);
                }
            }
        });
        // Tapping the reload layout puts the list back into its refreshing state instead of
        // calling initData directly.
        if (reloadButton != null) {
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListView.toRefreshing();
                }
            });
        }
    }

    protected void initData() {
        // Without a connection, no request is sent, the refresh indicator is stopped and the
        // reload layout shows a connection message.
        if (ToolUtil.isConnectToNetwork(mContext)) {
            loadingNextPage = true;
            OrderListRequest info = new OrderListRequest();
            info.page = page;
            info.size = pageSize;
            // The status sent is type after mapping, so the adapter and the request always agree
            // on it.
            info.status = type;

            HttpUtilNew.getInstance().post("order/list", info, new HttpCallback() {
                @Override
                public void onSuccess(String responseContent) {
                    Logger.log("HttpUtilNew", responseContent);
                    try {
                        JSONObject jsonObject = JSON.parseObject(responseContent);
                        ResponseCode code = JSON.parseObject(jsonObject.getString("responseCode"), ResponseCode.class);
                        if ("00000".equals(code.code)) {
                            List<UserOrderInfo> list_all;
                            list_all = JSON.parseArray(jsonObject.getString("data"), UserOrderInfo.class);
                            if (page == 0) {
                                list.clear();
                            }
                            list.addAll(list_all);
                            totalCount = jsonObject.getIntValue("total");
                            mAdapter.notifyDataSetChanged();
                            // For example, with a total of 25 and 20 rows loaded, the footer
                            // offers more; after the next page adds 5 rows, 25 is not below 25 and
                            // the footer is hidden.
                            if (list.size() < totalCount) {
                                showFooterView(FooterView.MORE);
                            } else {
                                showFooterView(FooterView.HIDE_ALL);
                            }
                        } else {
                            showToast(code.message);
                            // The failed page is asked for again by the next load.
                            if (page > 0) {
                                page--;
                                showFooterView(FooterView.MORE);
                            }
                        }
                        // A successful but empty result shows the status-specific message from
                        // showNotData, and any rows hide the reload layout.
                        if (list.size() == 0) {
                            showNotData();
                        } else {
                            showReloadLayout(false);
                        }
                    } catch (Exception e) {
                        showToast("解析异常");
                    }
                }

                @Override
                public void onNetError(int statusCode, String errorMessage) {
                    showToast(errorMessage);
                    showReloadLayout(true, "网络请求错误,请点击刷新重试");
                    // For example, if scrolling moved page from 2 to 3 and the request fails, page
                    // returns to 2 and the footer shows MORE again, so the next tap asks for page
                    // 3 again.
                    if (page > 0) {
                        page--;
                        showFooterView(FooterView.MORE);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    mListView.onRefreshComplete();
                    loadingNextPage = false;
                    // After the loading flag is cleared, the reload layout is shown again while
                    // the list is empty and hidden once it holds rows.
                    if (list.size() == 0) {
                        showReloadLayout(true);
                    } else {
                        showReloadLayout(false);
                    }
                }
            });
        } else {
            mListView.onRefreshComplete();
            showReloadLayout(true, "网络连接错误,请点击刷新重试");
            if (page > 0) {
                page--;
                showFooterView(FooterView.MORE);
            }
        }
    }

    protected void showNotData() {
        // Type 2 has its own message, and 0, 1, 3 and 4 share one; any other type returns without
        // changing the layout.
        switch (type) {
            case 0:
                showReloadLayout(true, "还没有订单,去购买商品吧");
                break;
            case 1:
                showReloadLayout(true, "还没有订单,去购买商品吧");
                break;
            case 2:
                showReloadLayout(true, "还没有待付款的订单哦");
                break;
            case 3:
                showReloadLayout(true, "还没有订单,去购买商品吧");
                break;
            case 4:
                showReloadLayout(true, "还没有订单,去购买商品吧");
                break;
            default:
                break;
        }
    }

    /**
     * Both hooks are empty; this fragment refreshes and pages through its list listeners, the
     * reload button and initData.
     */
    @Override
    public void toRefresh() {

    }

    @Override
    public void loadMore() {

    }
}
