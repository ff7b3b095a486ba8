/*
 * Shows the user's shipping addresses in a pull-to-refresh list, loaded page by page from the
 * "shipping/list" endpoint, and hands the tapped address back to the caller. Each resume puts the
 * list into its refreshing state; the refresh listener resets page to 0 and calls initData.
 * Stopping a scroll near the end while the footer shows MORE increments page and calls initData
 * again. initData clears or appends to list and notifies the adapter, and the loadingNextPage
 * flag, set before each request and cleared in onFinish, keeps a second page request from starting
 * while one is running. The bottom action button opens AddressUpdateActivity to add an address.
 */
package com.cynovan.piece.android.activity.order.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.adapter.order.AddressListAdapter;
import com.cynovan.piece.android.modle.BaseListRequest;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.address.AddressInfo;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.view.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理
 *
 */
public class AddressListActivity extends BaseCommenFragmentActivity {

    private Button rightBtn;
    /**
     * Addresses loaded so far, in server order; emptied when page 0 arrives and extended for later
     * pages, with the adapter notified after each change.
     */
    private List<AddressInfo> list;
    private AddressListAdapter mAdapter;
    /**
     * The address picked by the user, sent back to the caller as JSON.
     */
    private AddressInfo defShipping;

    @Override
    public void onRightBtnClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_address_list_layout);
        // initView must run first, because the listeners are attached to rightBtn and mListView,
        // which initView looks up.
        initView();
        initListener();
    }

    private void initView() {

        initNoDataAndNet();
        initTopTile();
        setTopTitleText("全部收货地址");
        rightBtn = (Button) findViewById(R.id.done_btn);
        rightBtn.setText("管理");
        rightBtn.setVisibility(View.VISIBLE);
        leftBtn.setVisibility(View.VISIBLE);

        list = new ArrayList<AddressInfo>();

        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        // The loading footer is added before setAdapter, which older ListView versions require; it
        // also makes getCount one larger than the number of addresses plus header.
        mFooterViewLoading = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_list_view_loading, null);
        mListView.addFooterView(mFooterViewLoading);
        mAdapter = new AddressListAdapter(this, list);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume, not only the first, means the list is reloaded when the user
        // comes back from adding an address.
        mListView.toRefreshing();
    }

    private void initListener() {

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        findViewById(R.id.action_btn_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(AddressListActivity.this, AddressUpdateActivity.class);
                startActivity(intent);
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh restarts at the first page; initData clears list when page is 0,
                // so stale rows are dropped.
                page = 0;
                initData();
            }
        });

        // 设置滑动事件
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 滚动停止
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // getCount also counts the header row at position 0 and the loading
                        // footer. For longer lists the trigger point sits five rows before the
                        // end; for short lists it sits at the last row. Example: a count of 20
                        // gives 15, so loading starts once position 16 is visible; a count of 4
                        // gives 3.
                        int listLastItemPositon = view.getCount();
                        if (listLastItemPositon > 5) {
                            listLastItemPositon = listLastItemPositon - 5;
                        } else {
                            listLastItemPositon = listLastItemPositon - 1;
                        }
                        // last item is visible
                        if (view.getLastVisiblePosition() > listLastItemPositon) {
                            // A fetch starts only when the last response left more to load (footer
                            // MORE) and no request is running, so repeated scroll stops do not
                            // request the same page twice.
                            if (footerViewNow == FooterView.MORE && !loadingNextPage) {
                                showFooterView(FooterView.LOADING);
                                page++;
                                initData();
                            }

                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Forwarded so PullToRefreshListView still sees scroll positions while this
                // listener is installed in place of its own.
                mListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //刷新头和最后一项不可点击
                if (position > 0 && list.size() != 0 && list.size() != position - 1 && list.size() >= position - 1) {
                    defShipping = list.get(position - 1);
                    // The chosen entry is flagged as default and every entry with a different id
                    // is cleared.
                    defShipping.isDefault = true;
                    for (AddressInfo info : list) {
                        if (info.id != defShipping.id) {
                            info.isDefault = false;
                        }
                    }

                    Intent intent = new Intent();
                    intent.putExtra("addressInfo", JSON.toJSONString(defShipping));
                    // The caller receives result code 2, with the choice as a JSON string under
                    // "addressInfo".
                    setResult(2, intent);
                    finish();
                }
            }
        });
        if (reloadButton != null) {
            reloadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Retry goes through the same refresh path as a pull, restarting at page 0.
                    mListView.toRefreshing();
                }
            });
        }

    }

    protected void initData() {
        // With no network connection, no request is sent, and only the refresh spinner is stopped
        // so the list does not stay in its loading state.
        if (ToolUtil.isConnectToNetwork(mContext)) {
            loadingNextPage = true;
            BaseListRequest request = new BaseListRequest();
            request.page = page;
            request.size = pageSize;
            request.version = version;
            HttpUtilNew.getInstance().post("shipping/list", request, new HttpCallback() {
                @Override
                public void onSuccess(String content) {
                    Logger.log("HttpUtilNew", content);
                    try {
                        JSONObject result = JSON.parseObject(content);
                        ResponseCode code = JSON.parseObject(result.getString("responseCode"), ResponseCode.class);
                        // On code "00000", the page is merged into list. The footer then shows
                        // MORE while fewer than total are loaded. Example: a total of 25 with 20
                        // loaded keeps MORE, and at 25 the footer hides.
                        if ("00000".equals(code.code)) {
                            List<AddressInfo> temp = JSON.parseArray(result.getString("data"), AddressInfo.class);
                            if (page == 0) {
                                list.clear();
                            }
                            list.addAll(temp);
                            // The "total" field is the server's full count across all pages, not
                            // the size of this page.
                            totalCount = result.getIntValue("total");
                            mAdapter.notifyDataSetChanged();
                            if (list.size() < totalCount) {
                                showFooterView(FooterView.MORE);
                            } else {
                                showFooterView(FooterView.HIDE_ALL);
                            }
                        } else {
                            showToast(code.message);
                        }
                        // When nothing is loaded, including after a failure code, the reload
                        // layout replaces the empty list.
                        if (list.size() == 0) {
                            showReloadLayout(true);
                        } else {
                            showReloadLayout(false);
                        }
                    } catch (Exception e) {
                        // Any parse failure, such as a missing "responseCode", ends here with a
                        // toast and leaves list unchanged.
                        showToast("解析异常");
                    }
                }

                @Override
                public void onNetError(int errorNo, String strMsg) {
                    showToast(strMsg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // The spinner stops and loadingNextPage is cleared so the next scroll stop may
                    // request another page.
                    mListView.onRefreshComplete();
                    loadingNextPage = false;
                    if (list.size() == 0) {
                        showReloadLayout(true);
                    } else {
                        showReloadLayout(false);
                    }
                }
            });

        } else
            mListView.onRefreshComplete();
    }
}
