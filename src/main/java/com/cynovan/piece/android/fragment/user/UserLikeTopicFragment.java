/*
 * Shows the current user's collected topics as a paged pull-to-refresh list loaded from the
 * collect/list endpoint. The root view is inflated once and reused, and the controls and listeners
 * are set up only when it is first created. A pull-to-refresh sets page to 0 and reloads.
 * Scrolling near the end or tapping the footer moves page forward and appends the next block. Both
 * load paths go through initData, and page, loadingNextPage, footerViewNow and totalCount together
 * decide when another page is offered.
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
import com.cynovan.piece.android.activity.blditeal.BLTopicDetialActivity;
import com.cynovan.piece.android.activity.blditeal.RcdActivity;
import com.cynovan.piece.android.activity.blditeal.SceneDetialActivityNew;
import com.cynovan.piece.android.adapter.BLTopicPicListAdapter;
import com.cynovan.piece.android.fragment.BaseTABAFragment;
import com.cynovan.piece.android.modle.BaseListRequest;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.topic.TopicInfo;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.view.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户喜欢的话题
 */
public class UserLikeTopicFragment extends BaseTABAFragment {


    /**
     * 当前话题列表
     */
    private List<TopicInfo> list;
    /**
     * 话题图片列表适配器
     */
    private BLTopicPicListAdapter mAdapter;

    @Override
    public void toRefresh() {

    }

    @Override
    public void loadMore() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returning the cached view keeps the list, adapter and loaded topics when the view is
        // created again; mUseOld tells onActivityCreated not to rebuild them.
        if (fragmentBaseContainerView != null) {
            mUseOld = true;
            return fragmentBaseContainerView;
        } else {
            mUseOld = false;
            fragmentBaseContainerView = inflater.inflate(R.layout.fra_user_like_topic, null);
            return fragmentBaseContainerView;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Running initView on a reused view would add a second loading footer and swap in a new,
        // empty list and adapter.
        if (!mUseOld) {
            initView();
            initListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the list into its refreshing state on every resume, not only the first.
        mListView.toRefreshing();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mFooterViewLoading = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_list_view_loading, null);
        mListView.addFooterView(mFooterViewLoading);
        list = new ArrayList<TopicInfo>();
        mAdapter = new BLTopicPicListAdapter(getActivity(), list);
        mListView.setAdapter(mAdapter);
        // The footer starts hidden; initData shows MORE or NO_MORE_DATA once a page has arrived.
        showFooterView(FooterView.HIDE_ALL);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 0, which makes initData clear the list before
                // adding the new results.
                page = 0;
                initData();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {  // 滚动停止后才加载数据
                    // Sets the trigger row: with 20 rows the count becomes 15, so loading starts
                    // once position 16 or later is visible; with 4 rows it becomes 3, so the last
                    // row must be visible.
                    int count = view.getCount();
                    if (count > 5) {
                        count = count - 5;
                    } else {
                        count = count - 1;
                    }
                    // Loads only while the footer offers more and no request is pending, so
                    // repeated idle events don't skip pages.
                    if (view.getLastVisiblePosition() > count && footerViewNow == FooterView.MORE) {
                        if (!loadingNextPage) {
                            showFooterView(FooterView.LOADING);
                            page = page + 1;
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
            public void onClick(View v) {
                // Tapping the footer loads the next page with the same pending-request check, but
                // unlike the scroll path it does not require the footer to be in the MORE state.
                if (!loadingNextPage) {
                    showFooterView(FooterView.LOADING);
                    page = page + 1;
                    initData();
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Adapter positions run one ahead of list indices, so topic i sits at position
                // i+1; with 10 topics, position 11 is the loading footer and returns here, as does
                // any position past it.
                if (list.size() == position - 1) {
                    return;
                }
                if (list.size() < position - 1) {
                    return;
                }
                Intent intent = new Intent();
                // type 1 opens BLTopicDetialActivity, 2 opens SceneDetialActivityNew and 3 opens
                // RcdActivity; the tapped topic travels as a JSON string under the TopicInfo
                // extra.
                if (list.get(position - 1).type == 1) {
                    intent.setClass(getActivity(), BLTopicDetialActivity.class);
                } else if (list.get(position - 1).type == 2) {
                    intent.setClass(getActivity(), SceneDetialActivityNew.class);
                } else if (list.get(position - 1).type == 3) {
                    intent.setClass(getActivity(), RcdActivity.class);
                }
                // FLAG_ACTIVITY_SINGLE_TOP keeps a repeated tap from stacking a second copy when
                // that screen is already on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("TopicInfo", JSON.toJSONString(list.get(position - 1)));
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化话题数据
     */
    private void initData() {
        // With no network the refresh indicator is stopped, and a next page the caller asked for
        // is rolled back like a failed request, so it is asked for again.
        if (ToolUtil.isConnectToNetwork(getActivity())) {
            // Set before posting and cleared in onFinish, so both load-more triggers skip while
            // this request is pending.
            loadingNextPage = true;
            BaseListRequest request = new BaseListRequest();
            request.page = page;
            request.size = pageSize;
            HttpUtilNew.getInstance().post("collect/list", request, new HttpCallback() {
                @Override
                public void onSuccess(String responseContent) {
                    Logger.log("HttpUtilNew", responseContent);
                    try {
                        // A responseCode other than "00000" returns early and leaves the list
                        // unchanged; a failed next page is rolled back and the footer offers it again.
                        JSONObject json = JSON.parseObject(responseContent);
                        // 失败
                        if (!"00000".equals(JSON.parseObject(json.getString("responseCode"), ResponseCode.class).code)) {
                            if (page > 0) {
                                page = page - 1;
                                showFooterView(FooterView.MORE);
                            }
                            return;
                        }
                        List<TopicInfo> temp = JSON.parseArray(json.getString("data"), TopicInfo.class);
                        // A page-0 result replaces the list and later pages are appended, so a
                        // refresh leaves no topics from before it.
                        if (page == 0) {
                            list.clear();
                        }
                        list.addAll(temp);
                        // total is the server's count of all collected topics; set against
                        // list.size() it picks the footer, e.g. 20 loaded of 25 shows MORE and 25
                        // of 25 shows NO_MORE_DATA.
                        totalCount = json.getIntValue("total");
                        mAdapter.notifyDataSetChanged();
                        // 数据更新后，看下是否要显示loadmore
                        if (list.size() < totalCount) {
                            showFooterView(FooterView.MORE);
                        } else {
                            showFooterView(FooterView.NO_MORE_DATA);
                        }
                    } catch (Exception e) {
                        // Any exception thrown while reading the response, including a malformed
                        // body, lands here and is treated like a failed request.
                        showToast( "解析异常");
                        if (page > 0) {
                            page = page - 1;
                            showFooterView(FooterView.MORE);
                        }
                    }

                }

                @Override
                public void onNetError(int statusCode, String errorMessage) {
                    showToast(errorMessage);
                    // A network failure is rolled back the same way; on page 0 there is no page to
                    // undo, so only the toast appears.
                    if (page > 0) {
                        page = page - 1;
                        showFooterView(FooterView.MORE);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Stopping the refresh indicator and clearing loadingNextPage here, not in
                    // each branch, covers both the success and the error path.
                    mListView.onRefreshComplete();
                    loadingNextPage = false;
                }
            });
        } else {
            mListView.onRefreshComplete();
            if (page > 0) {
                page = page - 1;
                showFooterView(FooterView.MORE);
            }
        }
    }

}
