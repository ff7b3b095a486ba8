/*
 * Shows another member's profile header and the list of posts they have published, with paging as
 * the user scrolls. getData first works out which member to show from the launching intent, and
 * every request reads that member id from info.publishUser. onCreate starts getUserInfo, whose
 * onFinish callback loads the first page of posts through initData. Near the end of the list, the
 * scroll listener raises page and calls initData again. The fields list, likes, isMore and oInfo
 * are shared by the callbacks, as are page, totalCount and loadingNextPage, which this class reads
 * and writes but does not declare. Following or unfollowing goes through attention, then
 * isAttention, then setUI, which keeps the fan count and the follow flag in step.
 */
package com.cynovan.piece.android.activity.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.adapter.OtherHomeRecyclerViewAdapter;
import com.cynovan.piece.android.manage.FeedItemAction;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.feed.FeedInfo;
import com.cynovan.piece.android.modle.feed.MineFeedRequest;
import com.cynovan.piece.android.modle.user.OtherInfo;
import com.cynovan.piece.android.modle.user.OtherInfoRequest;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;

import java.util.ArrayList;
import java.util.List;

import org.bramenix.circularprogress.CircularProgressView;

public class OtherUserHomeActivity extends BaseCommenFragmentActivity {
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    OtherHomeRecyclerViewAdapter mAdapter;

    /**
     * The member whose home this is, as given by the intent; publishUser is the member id used by
     * both requests, and isFans is the follow state handed to the follow action.
     */
    private FeedInfo info;
    private List<FeedInfo> list;
    /**
     * Stays null until the member-info request succeeds; setUI skips its work while it is null.
     */
    private OtherInfo oInfo;
    /**
     * Liked posts, filled only by initLikeData and kept apart from list so the adapter can be
     * switched between the two.
     */
    private List<FeedInfo> likes;
    /**
     * True when the server's total is larger than the number of items loaded, which lets scrolling
     * ask for the next page.
     */
    private boolean isMore = false;
    private boolean isLikeORCreated = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_user__home_layout);
        // Must run before getUserInfo and initData, since both build their requests from
        // info.publishUser.
        getData();
        // The adapter keeps this same list object, so later addAll and clear calls on it only need
        // notifyDataSetChanged and no new adapter.
        list = new ArrayList<FeedInfo>();
        likes = new ArrayList<FeedInfo>();
        initTopTile();
        initView();
        initListener();
        // Starts the load chain: member info first, then posts from its onFinish.
        getUserInfo();
    }

    private void getData() {
        // A missing flag counts as 0: the "info" extra is parsed as FeedInfo JSON, and a parse
        // failure leaves info null. Otherwise "objectId" is the member, set as publishUser on a new
        // FeedInfo.
        int flag = getIntent().getIntExtra("flag", 0);
        if (flag == 0) {
            String str = getIntent().getStringExtra("info");
            try {
                info = JSON.parseObject(str, FeedInfo.class);
            } catch (Exception e) {
            }
        } else {
            info = new FeedInfo();
            int id = getIntent().getIntExtra("objectId", 0);
            info.publishUser = id;
        }
    }

    private void initView() {
        initNoDataAndNet();
        mCircularProgressView = (CircularProgressView) findViewById(R.id.mCircularProgressView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new OtherHomeRecyclerViewAdapter(this, getSupportFragmentManager(), list);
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
                // Sets the trigger point five items before the end, or one item for short lists.
                // Example: with 20 items, count becomes 15, so a load starts once position 14 is
                // visible. With 4 items, count becomes 3, so a load starts at position 2.
                if (count > 5) {
                    count -= 5;
                } else {
                    count -= 1;
                }
                if (lastVisibleItem + 1 >= count) {
                    // A page is requested only when the server reported more items and no request
                    // is in flight. page is raised before the call, and initData lowers it again
                    // if the call fails.
                    if (isMore && !loadingNextPage) {
                        page += 1;
                        initData();
                    }
                }
            }
        });
        if (reloadButton != null) {
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requests whatever page value stands, so a retry after a rolled-back failure
                    // asks for the same page again.
                    initData();
                }
            });
        }
    }

    /**
     * Passes info, whose isFans was copied from the server by setUI, so the action knows whether
     * to follow or unfollow. The result comes back through isAttention.
     */
    public void attention(ImageButton v) {
        FeedItemAction.attention(this, info, v, new FeedItemAction.FeedAttentionCallback() {
            @Override
            public void onSuccess(boolean isAttention) {
                OtherUserHomeActivity.this.isAttention(isAttention);
            }
        });
    }

    /**
     * Copies the new follow state onto every loaded post so their buttons match, and moves the fan
     * count by exactly one. Member info must already be loaded, because oInfo is read here.
     */
    public void isAttention(boolean isAttention) {
        for (FeedInfo fInfo : list) {
            fInfo.isFans = isAttention;
        }
        mAdapter.notifyDataSetChanged();
        if (isAttention) {
            oInfo.fansNum = oInfo.fansNum + 1;
            oInfo.isFans = true;
        } else {
            oInfo.fansNum = oInfo.fansNum - 1;
            oInfo.isFans = false;
        }
        // Writes the new isFans back into info, so the next tap on the follow button starts from
        // the state just applied.
        setUI();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * With items already loaded, this rebinds them without a new request or spinner.
     */
    public void isInitData() {
        showReloadLayout(false);
        // An empty list means nothing has loaded yet, so the spinner is shown and the current page
        // is fetched.
        if (list.size() == 0) {
            mCircularProgressView.setVisibility(View.VISIBLE);
            initData();
        } else {
            mAdapter.setData(list);
        }
    }

    /**
     * Sends the current page and pageSize for this member's posts; memberId is added only for a
     * logged-in viewer. On success, page 0 replaces the list and later pages are appended. An
     * error code, a parse failure or a network error lowers page by one, never below 0. Example:
     * if page 2 fails, page drops back to 1 and the next scroll asks for page 2 again.
     */
    public void initData() {
        loadingNextPage = true;
        MineFeedRequest request = new MineFeedRequest();
        request.page = page;
        request.size = pageSize;
        request.version = version;
        request.device = device;
        request.toMemberId = info.publishUser;
        if (UserInfoMannage.getInstance().hasLogined()) {
            request.memberId = UserInfoMannage.getInstance().getUser().id;
        }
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
                        // The server's total count, compared with list.size() below to decide
                        // isMore.
                        totalCount = json.getIntValue("total");
                        mAdapter.notifyDataSetChanged();
                        if (list.size() < totalCount) {

                        }
                    } else {
                        showToast(code.message);
                        if (page > 0) {
                            page -= 1;
                        }
                    }
                    // Example: with a total of 25, 20 loaded items set isMore true and 25 set it
                    // false. An empty list shows the empty-state message instead, and isMore keeps
                    // its previous value.
                    if (list.size() == 0) {
                        showReloadLayout(true, "他还没有发布任何动态啦！");
                    } else if (list.size() < totalCount) {
                        isMore = true;
                    } else {
                        isMore = false;
                    }
                    mAdapter.setIsNotMore(isMore);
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
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing this flag here lets the scroll listener request pages again once the
                // call has ended.
                loadingNextPage = false;
                mCircularProgressView.setVisibility(View.GONE);
                if (list.size() == 0) {
                    showReloadLayout(true, "他还没有发布任何动态啦！");
                } else if (list.size() < totalCount) {
                    isMore = true;
                } else {
                    isMore = false;
                }
            }
        });
    }

    /**
     * Asks for the profile of info.publishUser. On success the whole response body, not one field
     * of it, is parsed into OtherInfo and shown through setUI. Error codes, parse failures and
     * network errors are ignored here.
     */
    private void getUserInfo() {
        OtherInfoRequest request = new OtherInfoRequest();
        request.version = version;
        request.device = device;
        request.memberId = info.publishUser;
        HttpUtilNew.getInstance().post("member/getMemberInfo", request, new HttpCallback() {
            @Override
            public void onSuccess(String responseContent) {
                Logger.log("HttpUtilNew", responseContent);
                try {
                    JSONObject json = JSON.parseObject(responseContent);
                    ResponseCode code = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
                    if ("00000".equals(code.code)) {
                        oInfo = JSON.parseObject(responseContent, OtherInfo.class);
                        setUI();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetError(int statusCode, String errorMessage) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The posts load waits until this request ends, so setUI has had its chance to
                // fill oInfo before the list first binds.
                initData();
            }
        });
    }


    /**
     * Switches the adapter to the liked posts already held in likes, without a request. It shows
     * the empty-state layout with its message and turns off the load-more footer.
     */
    public void initLikeData(boolean isLoading) {
        showReloadLayout(true, "他还没有有喜欢的动态啦！");
        mAdapter.setData(likes);
        mAdapter.setIsNotMore(false);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Same request shape as initData but aimed at liked posts, with results kept in likes. It
     * shares page, totalCount, isMore and loadingNextPage with the post list, and it leaves page
     * unchanged when a call fails.
     */
    public void initLikeData() {
        loadingNextPage = true;
        MineFeedRequest request = new MineFeedRequest();
        request.page = page;
        request.size = pageSize;
        request.version = version;
        request.device = device;
        request.toMemberId = info.publishUser;
        if (UserInfoMannage.getInstance().hasLogined()) {
            request.memberId = UserInfoMannage.getInstance().getUser().id;
        }
        HttpUtilNew.getInstance().post("blog/listOfLike", request, new HttpCallback() {
            @Override
            public void onSuccess(String responseContent) {
                Logger.log("HttpUtilNew", responseContent);
                try {
                    JSONObject json = JSON.parseObject(responseContent);
                    ResponseCode code = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
                    if ("00000".equals(code.code)) {
                        List<FeedInfo> temp = JSON.parseArray(json.getString("data"), FeedInfo.class);
                        if (page == 0) {
                            likes.clear();
                        }
                        likes.addAll(temp);
                        totalCount = json.getIntValue("total");
                        mAdapter.notifyDataSetChanged();
                        if (likes.size() < totalCount) {

                        }
                    } else {
                        showToast(code.message);

                    }
                    // When no liked posts came back, isMore keeps whatever value it had before.
                    if (likes.size() == 0) {
                    } else {
                        if (likes.size() < totalCount) {
                            isMore = true;
                        } else {
                            isMore = false;
                        }
                    }
                    mAdapter.setIsNotMore(isMore);
                } catch (Exception e) {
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
                loadingNextPage = false;
                mCircularProgressView.setVisibility(View.GONE);
                // The reload layout is shown without a message when likes is empty and hidden
                // otherwise.
                if (likes.size() == 0) {
                    showReloadLayout(true);
                } else {
                    showReloadLayout(false);
                }
            }
        });
    }

    protected void setUI() {
        // This does nothing until member info has arrived. The server's follow state in oInfo is
        // copied into info, which the follow button toggles, before the adapter gets it.
        if (oInfo != null) {
            info.isFans = oInfo.isFans;
            mAdapter.setOInfo(oInfo);
        }
    }

    @Override
    public void onRightBtnClick() {

    }
}
