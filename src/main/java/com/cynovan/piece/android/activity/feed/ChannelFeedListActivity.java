/*
 * Shows the feed posts of one channel in a scrolling list, loading them page by page from the
 * "blog/listOfNew" endpoint. onCreate reads the channel from the intent, builds the list and its
 * listeners, then requests the first page. Scrolling near the end raises page and requests again,
 * and each result is added to the list the adapter displays. A successful return from
 * FeedPublishActivity resets page to 0, which reloads the list from the start. The fields page,
 * loadingNextPage and isMore are shared by the scroll listener, the request callbacks and
 * onActivityResult.
 */
package com.cynovan.piece.android.activity.feed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.adapter.feed.FeedRecyclerViewAdapter;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.feed.ChannelInfo;
import com.cynovan.piece.android.modle.feed.FeedInfo;
import com.cynovan.piece.android.modle.feed.HotFeedRequest;
import com.cynovan.piece.android.myinterface.OnRecyclerViewItemClickListener;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;

import java.util.ArrayList;
import java.util.List;

public class ChannelFeedListActivity extends BaseCommenFragmentActivity {
    RecyclerView recyclerView;
    FeedRecyclerViewAdapter mAdapter;
    /**
     * The same instance is handed to the adapter in initView, so results are added in place and
     * shown after notifyDataSetChanged; it is cleared, never replaced.
     */
    private List<FeedInfo> list;
    RecyclerView.LayoutManager layoutManager;
    /**
     * True while fewer items are loaded than the server's total; the scroll listener loads a
     * further page only while it is true.
     */
    private boolean isMore = false;
    ImageButton publishBtn;

    /**
     * Request code that onActivityResult matches to recognise a return from the publish screen.
     */
    private static final int REQUEST_PUBLISH = 1;
    ChannelInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_feed_list_layout);
        // getData must run first because initView reads info.title and initData reads info.id; the
        // return after finish keeps a null channel from reaching them.
        getData();
        if (info == null) {
            finish();
            return;
        }
        initView();
        initListener();
        initData();
    }

    private void getData() {
        // The extra holds the channel as JSON. If parsing fails, info stays null and the screen
        // closes.
        String infoJson = getIntent().getStringExtra("Info");
        try {
            info = JSON.parseObject(infoJson, ChannelInfo.class);
        } catch (Exception e) {

        }
    }

    private void initView() {
        initNoDataAndNet();
        initTopTile();
        setTopTitleText(info.title);
        leftBtn.setVisibility(View.VISIBLE);

        // The list is created before the adapter because the adapter receives this reference.
        list = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new FeedRecyclerViewAdapter(this, getSupportFragmentManager(), list);
        recyclerView.setAdapter(mAdapter);
        publishBtn= (ImageButton) findViewById(R.id.feed_publish_btn);
    }

    private void initListener() {
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChannelFeedListActivity.this, FeedPublishActivity.class);
                // The channel is passed on as JSON under the key "info".
                intent.putExtra("info", JSON.toJSONString(info));
                startActivityForResult(intent, REQUEST_PUBLISH);
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //获取最后一个可见view的位置
                int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

                //总数超过5时减5提前加载，否则减1
                int itemCount = mAdapter.getItemCount();
                // With 20 items the threshold is 15, so loading starts once position 14 is
                // visible; with 4 items it is 3 and starts at position 2.
                if (itemCount > 5) {
                    itemCount = itemCount - 5;
                } else {
                    itemCount = itemCount - 1;
                }

                //判断是否滑动到了加载位置，且还有更多并且不在加载中
                if ((lastVisibleItemPosition + 1) >= itemCount && isMore && !loadingNextPage) {
                    // The page is advanced before initData because the request reads the page
                    // field. The loadingNextPage guard keeps repeated scroll events from skipping
                    // pages, and initData steps it back when the page does not load.
                    page++;
                    initData();
                }

            }
        });
        mAdapter.setmOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object object) {
                Intent intent = new Intent(mContext, FeedDetailActivity.class);
                intent.putExtra("info", JSON.toJSONString(object));
                // With this flag, an existing FeedDetailActivity at the top of the task is reused
                // rather than stacked again.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a publish that reports RESULT_OK triggers a reload; with page at 0, onSuccess
        // clears the list before adding the new first page.
        if (requestCode == REQUEST_PUBLISH && resultCode == RESULT_OK) {
            page = 0;
            initData();
        }
    }

    private void initData() {
        if (info != null) {
            // Without a network nothing is requested, loadingNextPage keeps its current value and
            // the page goes back to the last one loaded.
            if (ToolUtil.isConnectToNetwork(mContext)) {
                loadingNextPage = true;
                HotFeedRequest request = new HotFeedRequest();
                request.page = page;
                request.size = pageSize;
                request.version = version;
                request.device = device;
                request.channelId=info.id;
                // memberId is set only for a logged-in user and otherwise keeps its default.
                if (UserInfoMannage.getInstance().hasLogined()) {
                    request.memberId = UserInfoMannage.getInstance().getUser().id;
                }
                HttpUtilNew.getInstance().post("blog/listOfNew", request, new HttpCallback() {
                    @Override
                    public void onSuccess(String responseContent) {
                        Logger.log("HttpUtilNew", responseContent);
                        try {
                            JSONObject json = JSON.parseObject(responseContent);
                            ResponseCode code = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);

                            if ("00000".equals(code.code)) {
                                totalCount = json.getIntValue("total");
                                List<FeedInfo> temp = JSON.parseArray(json.getString("data"), FeedInfo.class);
                                // Page 0 replaces the list and later pages append to it, so the
                                // list grows by one page per scroll-triggered load.
                                if (page == 0) {
                                    list.clear();
                                }
                                list.addAll(temp);
                            } else {
                                showToast(code.message);
                                // The page raised by the scroll listener is stepped back so the
                                // same page is asked for again, never going below 0.
                                if (page > 0) page--;
                            }

                            // With 20 items loaded and a total of 35, isMore becomes true; with 35
                            // of 35 it becomes false. When the list is empty, isMore keeps its
                            // previous value.
                            if (list.size() != 0) {
                                if (list.size() < totalCount) {
                                    isMore = true;
                                } else {
                                    isMore = false;
                                }
                            }
                            // The adapter receives isMore along with the refreshed data.
                            mAdapter.setIsNotMore(isMore);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            // A response that cannot be parsed only shows a toast.
                            showToast("解析异常");
                        }
                    }

                    @Override
                    public void onNetError(int statusCode, String errorMessage) {
                        showToast(errorMessage);
                        // A network failure steps the page back the same way as an error code.
                        if (page > 0) page--;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Clearing the flag once the request ends lets the next scroll trigger
                        // another load.
                        loadingNextPage = false;
                        if (list.size() == 0) {

                        }
                    }
                });

            } else if (page > 0) {
                page--;
            }
        }
    }

    /**
     * This screen gives the base class's right-button hook no action.
     */
    @Override
    public void onRightBtnClick() {

    }
}
