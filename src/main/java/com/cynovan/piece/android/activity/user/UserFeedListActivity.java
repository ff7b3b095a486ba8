package com.cynovan.piece.android.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.activity.feed.FeedDetailActivity;
import com.cynovan.piece.android.adapter.feed.FeedRecyclerViewAdapter;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.feed.FeedInfo;
import com.cynovan.piece.android.modle.feed.MineFeedRequest;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.cynovan.piece.android.myinterface.OnRecyclerViewItemClickListener;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;

import java.util.ArrayList;
import java.util.List;

import org.bramenix.circularprogress.CircularProgressView;

/**
 * Lists the posts of the logged-in user, one page at a time, and opens a post's detail screen on
 * tap.
 */
public class UserFeedListActivity extends BaseCommenFragmentActivity {
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    FeedRecyclerViewAdapter mAdapter;

    /**
     * The same list object the adapter was given; page 0 clears it and later pages are appended to
     * it.
     */
    private List<FeedInfo> list;
    private boolean isMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_feed_layout);
        initView();
        initListener();
        initData();

    }

    @Override
    public void onResume() {
        super.onResume();
    }



    private void initView() {
        initNoDataAndNet();
        initTopTile();

        setTopTitleText("我的动态");
        leftBtn.setVisibility(View.VISIBLE);

        // Must exist before the adapter is built, because the adapter keeps this reference.
        list = new ArrayList<FeedInfo>();
        mCircularProgressView = (CircularProgressView) findViewById(R.id.mCircularProgressView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new FeedRecyclerViewAdapter(this, getSupportFragmentManager(), list);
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
                int lastVisibleItem;
                lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                int count = mAdapter.getItemCount();
                // Same trigger as elsewhere. Example: with 12 items, count becomes 7, so position
                // 6 being visible starts the next page.
                if (count > 5) {
                    count -= 5;
                } else {
                    count -= 1;
                }
                if (lastVisibleItem + 1 >= count) {
                    // Needs the server to report more items and no request in flight. page rises
                    // first and is lowered again if the request fails.
                    if (isMore && !loadingNextPage) {
                        page += 1;
                        initData();
                    }
                }
            }
        });

        mAdapter.setmOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object object) {
                // The clicked item travels as FastJSON text in the "info" extra.
                // FLAG_ACTIVITY_SINGLE_TOP reuses a detail screen already at the top of the stack
                // instead of stacking another copy.
                Intent intent = new Intent(mContext, FeedDetailActivity.class);
                intent.putExtra("info", JSON.toJSONString(object));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }


    private void initData() {
        // With no logged-in user, no request is sent and the spinner never shows, so the screen
        // stays empty.
        LoginInfoModel info = UserInfoMannage.getInstance().getUser();
        if (info != null) {
            mCircularProgressView.setVisibility(View.VISIBLE);
            loadingNextPage = true;
            MineFeedRequest request = new MineFeedRequest();
            request.page = page;
            request.size = pageSize;
            request.version = version;
            request.device = device;
            // The logged-in user's own id is the member whose posts are listed; memberId is left
            // unset.
            request.toMemberId = info.id;
            HttpUtilNew.getInstance().post("blog/listOfMine", request, new HttpCallback() {
                @Override
                public void onSuccess(String responseContent) {
                    Logger.log("HttpUtilNew", responseContent);
                    try {
                        JSONObject json = JSON.parseObject(responseContent);
                        ResponseCode code = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
                        if ("00000".equals(code.code)) {
                            List<FeedInfo> temp = JSON.parseArray(json.getString("data"), FeedInfo.class);
                            if (page == 0) {
                                list.clear();
                            }
                            list.addAll(temp);
                            totalCount = json.getIntValue("total");
                            // Example: with a total of 30, 20 loaded items mean more pages exist,
                            // and 30 mean none remain. The adapter gets this flag for its footer.
                            if (list.size() < totalCount) {
                                isMore = true;
                            } else {
                                isMore = false;
                            }
                            mAdapter.setIsNotMore(isMore);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            showToast(code.message);
                            // Undoing the increment made by the scroll listener lets the next
                            // scroll ask for the same page again, and page never goes below 0.
                            if (page > 0) {
                                page -= 1;
                            }
                        }
                    } catch (Exception e) {
                        showToast("解析异常");
                        if (page > 0) {
                            page -= 1;
                        }
                    }
                }

                @Override
                public void onNetError(int statusCode, String errorMessage) {
                    showToast(errorMessage);
                    if (page > 0) {
                        page -= 1;
                    }
                    // Network failures show the reload layout with a message asking the user to
                    // retry.
                    showReloadLayout(true, "网络错误请点击加载按钮");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    loadingNextPage = false;
                    mCircularProgressView.setVisibility(View.GONE);
                    // The layout is set from the list size after every call, so an empty result
                    // shows the prompt to publish a first post.
                    if (list.size() > 0) {
                        showReloadLayout(false);
                    } else {
                        showReloadLayout(true, "您还没发布话题，请到频道中发布你的话题");
                    }
                }
            });
        }
    }

    @Override
    public void onRightBtnClick() {
    }
}
