/*
 * Shows a paged, pull-to-refresh list of messages from "message/listOfOther" and opens a user home
 * or feed detail screen when a row is tapped. The view is inflated once and kept in an inherited
 * field, so later onCreateView calls return it and onActivityCreated skips setting up views and
 * listeners again. Pull-to-refresh resets page to 0, while scrolling near the end or tapping the
 * footer increments page, and both paths call initData, which posts the request and merges the
 * rows into the list the adapter shows. The inherited loadingNextPage flag is set before each
 * request and cleared in onFinish, and the scroll and footer handlers skip loading another page
 * while it is set.
 */
package com.cynovan.piece.android.fragment.msg;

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
import com.cynovan.piece.android.activity.feed.FeedDetailActivity;
import com.cynovan.piece.android.activity.user.OtherUserHomeActivity;
import com.cynovan.piece.android.adapter.msg.UserMsgCenterAdapter;
import com.cynovan.piece.android.fragment.BaseTABAFragment;
import com.cynovan.piece.android.modle.BaseListRequest;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.msg.UserMsgInfo;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.view.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class UserMsgFragment extends BaseTABAFragment {

    /**
     * The adapter is given this same list instance, so initData clears and extends it in place and
     * then notifies the adapter; replacing the reference would leave the adapter showing the old
     * rows.
     */
    private List<UserMsgInfo> list;
    private UserMsgCenterAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused fragment returns the cached view, and mUseOld tells onActivityCreated not to
        // look up views or attach listeners a second time.
        if (fragmentBaseContainerView != null) {
            mUseOld = true;
            return fragmentBaseContainerView;
        } else {
            mUseOld = false;
            fragmentBaseContainerView = inflater.inflate(R.layout.fra_user_msg_layout, null);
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

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        // The footer is inflated without a parent and appended to the list, where it serves both
        // as the loading indicator and as a tap target for the next page.
        mFooterViewLoading = (RelativeLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.view_list_view_loading, null);
        mListView.addFooterView(mFooterViewLoading);

        list = new ArrayList<UserMsgInfo>();
        mAdapter = new UserMsgCenterAdapter(getActivity(), list);
        mListView.setAdapter(mAdapter);
        showFooterView(FooterView.HIDE_ALL);
    }

    private void initListener() {
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting from page 0 makes the success callback clear the list before adding
                // rows, so a refresh replaces the rows instead of appending to them.
                page = 0;
                initData();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // For example, with 20 rows needCount is 15, so the next page loads once the
                    // scroll comes to rest with the last visible position at 16 or higher and the
                    // footer in its MORE state.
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
                // Positions are shifted by one against the list, so position 1 is index 0; with 3
                // messages, position 4 gives 4 - 1 == 3 and the tap does nothing.
                if (list.size() == position - 1) {
                    return;
                }
                if (list.size() >= position - 1) {
                    Intent intent = new Intent();
                    UserMsgInfo info = list.get(position - 1);
                    // An objectType of 6 opens the user's home, and any other value opens the feed
                    // detail; both screens receive flag 1 and the message's objectId.
                    if (info.objectType == 6) {
                        intent.setClass(getActivity(), OtherUserHomeActivity.class);
                    } else {
                        intent.setClass(getActivity(), FeedDetailActivity.class);
                    }
                    intent.putExtra("flag", 1);
                    intent.putExtra("objectId", info.objectId);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is put into its refreshing state on every resume, including returns from the
        // screens opened by item taps.
        mListView.toRefreshing();
    }

    protected void initData() {
        // Set before posting and cleared only in onFinish, so the scroll and footer handlers
        // cannot increment page again while this request is pending.
        loadingNextPage = true;
        BaseListRequest info = new BaseListRequest();
        info.page = page;
        info.size = pageSize;
        info.version = version;
        info.device = device;

        HttpUtilNew.getInstance().post("message/listOfOther", info, new HttpCallback() {
            @Override
            public void onSuccess(String responseContent) {
                Logger.log("HttpUtilNew", responseContent);
                try {
                    JSONObject jsonObject = JSON.parseObject(responseContent);
                    ResponseCode code = JSON.parseObject(jsonObject.getString("responseCode"), ResponseCode.class);
                    // Only a response code of "00000" uses the data array; any other code shows
                    // the server's message and leaves the list unchanged.
                    if ("00000".equals(code.code)) {
                        List<UserMsgInfo> list_all;
                        list_all = JSON.parseArray(jsonObject.getString("data"), UserMsgInfo.class);
                        if (page == 0) {
                            list.clear();
                        }
                        list.addAll(list_all);
                        // The total count from the response is kept, and list size can later be
                        // compared against it.
                        totalCount = jsonObject.getIntValue("total");
                        mAdapter.notifyDataSetChanged();
                        if (list.size() < totalCount) {
                        }
                    } else {
                        showToast(code.message);
                    }
                    if (list.size() == 0) {
                    }
                } catch (Exception e) {
                    // Any exception while parsing, such as a missing responseCode object that
                    // leaves code null, ends in this toast rather than a crash.
                    showToast("解析异常");
                }
            }

            @Override
            public void onNetError(int statusCode, String errorMessage) {
                showToast(errorMessage);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing the flag here allows the next page to be requested, and
                // onRefreshComplete ends the pull-to-refresh indicator.
                loadingNextPage = false;
                mListView.onRefreshComplete();
                if (list.size() == 0) {
                }
            }
        });
    }

    /**
     * Both hooks are empty; in this class, refreshing and paging go through the list listeners and
     * initData.
     */
    @Override
    public void toRefresh() {

    }

    @Override
    public void loadMore() {

    }
}
