/*
 * Shows a paged, pull-to-refresh list of topics fetched from "topic/getTopicList" and opens a
 * detail activity when a row is tapped. A pull refresh resets page to 0 and calls initData.
 * Scrolling near the end or tapping the footer advances page and calls it again, with
 * loadingNextPage blocking overlapping requests until onFinish clears it. Successful responses
 * fill the list shared with the adapter, cache the whole list in shared preferences, and set the
 * footer to MORE or NO_MORE_DATA from the reported total. When offline or on a network error the
 * cached list is shown instead.
 */
package com.cynovan.piece.android.fragment.taba;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.blditeal.SceneDetialActivity;
import com.cynovan.piece.android.adapter.BLTopicPicListAdapter;
import com.cynovan.piece.android.fragment.BaseTABAFragment;
import com.cynovan.piece.android.modle.BaseListRequest;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.topic.TopicInfo;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.SharedPreferencesUtil;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.view.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题图片列表
 * */
public class BLTopicPicListFragment extends BaseTABAFragment {

    /**
     * Topics in display order, handed to the adapter and cleared only when page 0 loads or the
     * cache is restored.
     */
    private List<TopicInfo> list;
    private BLTopicPicListAdapter mAdapter;

    /**
     * Reuses the cached layout on recreation and marks mUseOld so views and listeners are not set
     * up again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragmentBaseContainerView != null) {
            mUseOld = true;
            return fragmentBaseContainerView;
        } else {
            mUseOld = false;
            fragmentBaseContainerView = inflater.inflate(R.layout.fra_nhpic_layout, null, false);
            return fragmentBaseContainerView;
        }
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
        // Each resume asks the list to enter its refreshing state.
        mListView.toRefreshing();
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mFooterViewLoading = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_list_view_loading, null);
        // The loading footer is added before setAdapter, which older ListView versions require for
        // footers.
        mListView.addFooterView(mFooterViewLoading);

        list = new ArrayList<TopicInfo>();
        mAdapter = new BLTopicPicListAdapter(getActivity(), list);
        mListView.setAdapter(mAdapter);
        // The footer starts hidden until the first response sets it.
        showFooterView(FooterView.HIDE_ALL);
    }

    private void initListener() {
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh always restarts from the first page, so the success handler
                // clears the list.
                page = 0;
                initData();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断滚动到底部
                    int count = view.getCount() > 5 ? view.getCount() - 5 : view.getCount() - 1;

                    // count is the threshold row. With 20 rows (header and footer included) it is
                    // 15, so paging starts once row 16 or later is visible. With 5 or fewer rows
                    // it is the last index. Paging also needs the footer in MORE state and no
                    // request in flight.
                    if (view.getLastVisiblePosition() > count && footerViewNow == FooterView.MORE) {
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
                // Forwards each scroll event to the pull-to-refresh list's own onScroll handler.
                mListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        mFooterViewLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A footer tap loads the next page the same way as reaching the bottom, guarded
                // only by loadingNextPage.
                if (!loadingNextPage) {
                    showFooterView(FooterView.LOADING);
                    page++;
                    initData();
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第一项为下拉刷新头部,列表数据从 position - 1 开始
                if (position < 1 || list.size() == position - 1 || list.size() < position - 1) {
                } else {
                    // Rows are offset by one for the header, so position 1 is list item 0. The
                    // check above ignores the header and anything past the last item, such as the
                    // footer at position list.size() + 1.
                    Intent intent = new Intent(getActivity(), SceneDetialActivity.class);
                    // SINGLE_TOP stops a second copy of the detail activity from starting when it
                    // is already on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The detail activity receives the topic as JSON under "TopicInfo".
                    intent.putExtra("TopicInfo", JSON.toJSONString(list.get(position - 1)));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Empty overrides; refreshing and paging here run through the listeners set in initListener.
     */
    @Override
    public void toRefresh() {
    }

    @Override
    public void loadMore() {
    }

    private void initData() {
        if (ToolUtil.isConnectToNetwork(mActivity)) {
            // Set before posting and cleared in onFinish, so the scroll and footer triggers skip
            // while a page is loading.
            loadingNextPage = true;
            BaseListRequest request = new BaseListRequest();
            request.page = page;
            request.size = pageSize;

            HttpUtilNew.getInstance().post("topic/getTopicList", request, new HttpCallback() {
                @Override
                public void onSuccess(String responseContent) {
                    Logger.log(HttpUtilNew.class.getSimpleName(), responseContent);

                    try {
                        JSONObject json = JSON.parseObject(responseContent);
                        ResponseCode code = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
                        // 请求成功
                        if ("00000".equals(code.code)) {
                            List<TopicInfo> temp = JSON.parseArray(json.getString("data"), TopicInfo.class);
                            // Page 0 replaces the list and later pages append.
                            if (page == 0) {
                                list.clear();
                            }
                            list.addAll(temp);

                            totalCount = json.getIntValue("total");

                            //更新列表
                            mAdapter.notifyDataSetChanged();

                            // The whole accumulated list is cached, and getLocationData restores
                            // it when offline.
                            saveLocationData(JSON.toJSONString(list));

                            // For example, 20 items loaded of a total of 45 shows MORE, and 45 of
                            // 45 shows NO_MORE_DATA.
                            if (list.size() < totalCount) {
                                showFooterView(FooterView.MORE);
                            } else {
                                showFooterView(FooterView.NO_MORE_DATA);
                            }
                        }

                        // 提示错误消息
                        else {
                            // Any response code other than "00000" shows the server's message and
                            // leaves the list as it was.
                            showToast(code.message);
                        }
                    } catch (Exception e) {
                        // Any exception while parsing, including a missing responseCode that
                        // leaves code null, shows a parse-error toast.
                        showToast("解析异常");
                    }
                }

                @Override
                public void onNetError(int statusCode, String errorMessage) {
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                    // Falls back to the cached list after showing the error.
                    getLocationData();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Ends the refresh animation and releases the load guard.
                    mListView.onRefreshComplete();
                    loadingNextPage = false;
                }
            });
        } else {
            // Offline, the cached list is shown, and loadingNextPage is never set on this path.
            getLocationData();
            mListView.onRefreshComplete();
        }
    }


    /**
     * Replaces the list with the cached copy and sets NO_MORE_DATA, so paging does not continue
     * from the cache. If anything throws, the exception is swallowed.
     */
    private void getLocationData() {
        String string = SharedPreferencesUtil.getInstance(mActivity).getString("TopicInfoList");
        try {
            List<TopicInfo> temp = JSON.parseArray(string, TopicInfo.class);
            list.clear();
            list.addAll(temp);

            mAdapter.notifyDataSetChanged();
            showFooterView(FooterView.NO_MORE_DATA);
        } catch (Exception e) {
        }
    }

    /**
     * Saves under the same "TopicInfoList" key that getLocationData reads.
     */
    private void saveLocationData(String json) {
        SharedPreferencesUtil.getInstance(mActivity).saveString("TopicInfoList", json);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5 with result code 1 redraws the rows, and only while the fragment is
        // attached and the adapter exists.
        if (requestCode == 5) {
            if (resultCode == 1) {
                if (this.isAdded() && mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

}
