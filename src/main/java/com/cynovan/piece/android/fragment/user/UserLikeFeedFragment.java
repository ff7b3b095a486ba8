/*
 * Lists the feeds the logged-in user has liked, paged from the server into a RecyclerView.
 * onActivityCreated builds the views, wires the listeners and requests the current page once per
 * inflated view. Scrolling near the end raises the inherited page counter and calls initData
 * again, which posts to blog/listOfLike and appends to or replaces the shared list the adapter
 * reads. isMore and loadingNextPage gate further loads, so only one request runs at a time and
 * none starts once the list has reached the server total.
 */
package com.cynovan.piece.android.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.feed.FeedDetailActivity;
import com.cynovan.piece.android.adapter.feed.FeedRecyclerViewAdapter;
import com.cynovan.piece.android.fragment.BaseTABAFragment;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.feed.FeedInfo;
import com.cynovan.piece.android.modle.feed.HotFeedRequest;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.cynovan.piece.android.myinterface.OnRecyclerViewItemClickListener;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;

import java.util.ArrayList;
import java.util.List;

import org.bramenix.circularprogress.CircularProgressView;

/**
 * @see 喜欢的Moods(话题)
 */
public class UserLikeFeedFragment extends BaseTABAFragment {


    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    FeedRecyclerViewAdapter mAdapter;
    private List<FeedInfo> list;
    private CircularProgressView mCircularProgressView;
    /**
     * Set from each successful response to whether the list is still below the server total; it
     * starts false, so no scroll load happens before the first page arrives.
     */
    private boolean isMore = false;


    @Override
    public void toRefresh() {

    }

    @Override
    public void loadMore() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the retained view sets mUseOld, so onActivityCreated does not add listeners or
        // reload data a second time.
        if (fragmentBaseContainerView != null) {
            mUseOld = true;
        } else {
            mUseOld = false;
            fragmentBaseContainerView = inflater.inflate(R.layout.fra_user_like_feed, null);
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
        initNoDataAndNet();
        // The same list instance is handed to the adapter, so initData changes it in place and
        // then only needs notifyDataSetChanged.
        list = new ArrayList<>();
        mCircularProgressView = (CircularProgressView) findViewById(R.id.mCircularProgressView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new FeedRecyclerViewAdapter(getActivity(), getChildFragmentManager(), list);
        recyclerView.setAdapter(mAdapter);
    }

    private void initListener() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                // start loading the next page a few items before the end
                int count = 0;
                // The trigger sits five items before the end: with 20 items count is 15, so
                // reaching position 14 starts the next page; with 3 items count is 2, reached at
                // position 1.
                if (mAdapter.getItemCount() > 5)
                    count = mAdapter.getItemCount() - 5;
                else
                    count = mAdapter.getItemCount() - 1;
                // Loads only when the server reported more items and no request is in flight; page
                // is raised before the request and rolled back on failure.
                if (lastVisibleItem + 1 >= count && isMore && !loadingNextPage) {
                    page++;
                    initData();
                }
            }
        });

        mAdapter.setmOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, Object object) {
                Intent intent = new Intent(mContext, FeedDetailActivity.class);
                // The clicked item is serialized as JSON under "info", and SINGLE_TOP reuses a
                // detail activity already at the top of the stack.
                intent.putExtra("info", JSON.toJSONString(object));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        if (reloadButton != null) {
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retries with the current page, which the error handlers have already moved
                    // back after a failed next-page load.
                    initData();
                }
            });
        }
    }

    private void initData() {

        LoginInfoModel info = UserInfoMannage.getInstance().getUser();
        // Without a logged-in user nothing is requested and the progress view stays as it is.
        if (info == null)
            return;
        mCircularProgressView.setVisibility(View.VISIBLE);
        // Set before posting, so the scroll listener cannot start a second request until onFinish
        // clears the flag.
        loadingNextPage = true;
        HotFeedRequest request = new HotFeedRequest();
        request.page = page;
        request.size = pageSize;
        request.version = version;
        request.device = device;
        request.memberId = info.id;
        HttpUtilNew.getInstance().post("blog/listOfLike", request, new HttpCallback() {

            @Override
            public void onSuccess(String responseContent) {
                Logger.log("HttpUtilNew", responseContent);
                try {
                    JSONObject jsonObject = JSON.parseObject(responseContent);
                    ResponseCode responseCode = JSON.parseObject(jsonObject.getString("responseCode"), ResponseCode.class);

                    // "00000" is the success code; any other code shows the server's message.
                    if ("00000".equals(responseCode.code)) {
                        List<FeedInfo> temp = JSON.parseArray(jsonObject.getString("data"), FeedInfo.class);
                        // Page 0 replaces the list, so a reload from the start does not duplicate
                        // items; later pages append.
                        if (page == 0) {
                            list.clear();
                        }
                        list.addAll(temp);
                        totalCount = jsonObject.getIntValue("total");

                        // For example, 20 loaded of a total of 23 keeps isMore true; once the next
                        // page brings 3 more it becomes false.
                        if (list.size() < totalCount) {
                            isMore = true;
                        } else {
                            isMore = false;
                        }
                        mAdapter.setIsNotMore(isMore);
                        mAdapter.notifyDataSetChanged();

                    } else {
                        showToast(responseCode.message);
                        // Rolling back the page makes the next scroll or reload ask for the same
                        // page again; page 0 is never decremented.
                        if (page > 0) {
                            page--;
                        }
                    }
                } catch (Exception e) {
                    showToast("解析异常");
                    if (page > 0) {
                        page--;
                    }
                }

            }

            @Override
            public void onNetError(int statusCode, String errorMessage) {
                showToast(errorMessage);
                if (page > 0) {
                    page--;
                }
                // The reload layout lets the user retry through reloadButton.
                showReloadLayout(true, "网络错误请点击加载按钮");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing the in-flight flag lets scrolling load again, and the progress view is
                // hidden; an empty list shows the empty-state message instead of the list.
                loadingNextPage = false;
                mCircularProgressView.setVisibility(View.GONE);
                if (list.size() > 0) {
                    showReloadLayout(false);
                } else {
                    showReloadLayout(true, "您还没有喜欢的话题，请到频道中查看话题");
                }
            }
        });
    }

}
