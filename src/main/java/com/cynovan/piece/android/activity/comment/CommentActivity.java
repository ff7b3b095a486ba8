/*
 * Shows the comment list for one object and lets a logged-in user post a new comment to it. The
 * object id and comment type come from the launching intent, and both the paged list request and
 * the add request send them. Loading starts through the list's refresh call in onCreate.
 * Pull-to-refresh resets the inherited page counter to 0, while scrolling near the end or tapping
 * the footer advances it. The shared loadingNextPage flag blocks a second request until onFinish
 * clears it. After a successful post the list is reloaded, and finish reports result 1 to the
 * caller.
 */
package com.cynovan.piece.android.activity.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.adapter.BLTopicCommentAdapter;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.topic.AddCommentRequest;
import com.cynovan.piece.android.modle.topic.TopicCommentInfo;
import com.cynovan.piece.android.modle.topic.TopicCommentListRequest;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.view.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description ：评论 ;
 */
public class CommentActivity extends BaseCommenFragmentActivity {

    private BLTopicCommentAdapter cAdapter;
    private EditText inputEditText;
    /**
     * Backing list shared with the adapter; initData clears it on page 0, appends later pages,
     * then notifies the adapter.
     */
    private List<TopicCommentInfo> list;
    /**
     * Object whose comments are shown; it is 0 when the intent has no id, and then addComment
     * sends nothing.
     */
    private int id;
    /**
     * Becomes 1 after the first successful post on this screen; finish turns it into the result
     * code.
     */
    private int cFlag = 0;
    /**
     * Comment type from the intent, 1 by default, sent with both the list and the add requests.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.comment_activity_layout);
        // Intent extras must be read before the first load, because initData sends id and type.
        getData();
        initView();
        initListener();
        // Starts the first load through the list's refresh path, so the adapter and listeners must
        // already be set up by the two calls above.
        mListView.toRefreshing();
    }

    private void getData() {
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 1);
    }

    private void initView() {
        // Created here because the adapter built below wraps this same list instance.
        list = new ArrayList<TopicCommentInfo>();
        initTopTile();
        setTopTitleText("评论");
        doneBtn = (Button) findViewById(R.id.done_btn);
        doneBtn.setText("提交");
        inputEditText = (EditText) findViewById(R.id.comment_input);
        leftBtn.setVisibility(View.VISIBLE);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        // Loading footer is inflated without a parent and added below the list; showFooterView
        // drives its state, and it also acts as a tap target for the next page.
        mFooterViewLoading = (RelativeLayout) LayoutInflater
                .from(mContext).inflate(R.layout.view_list_view_loading, null);
        mListView.addFooterView(mFooterViewLoading);
        cAdapter = new BLTopicCommentAdapter(mContext, list);
        mListView.setAdapter(cAdapter);
        // Footer starts hidden until the first response picks no data, more, or no more data.
        showFooterView(FooterView.HIDE_ALL);
    }


    private void initListener() {
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always reloads from the first page, so initData replaces the list
                // instead of appending to it.
                page = 0;
                initData();
            }

        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                // Only checks once scrolling stops. The threshold is five items before the end, or
                // the last item for short lists. With 25 items the threshold is 20, so a last
                // visible position of 21 or more loads the next page; with 4 items it is 3.
                if (scrollState == SCROLL_STATE_IDLE) {
                    int lastPosition = view.getCount();
                    if (lastPosition > 5) {
                        lastPosition -= 5;
                    } else {
                        lastPosition--;
                    }
                    // The next page is only requested when the footer shows MORE and no request is
                    // in flight, so a pending page is not requested twice.
                    if (view.getLastVisiblePosition() > lastPosition
                            && footerViewNow == FooterView.MORE
                            && loadingNextPage == false) {
                        showFooterView(FooterView.LOADING);
                        page++;
                        initData();
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Scroll events are passed on to the list's own onScroll so its pull-to-refresh
                // handling still receives them.
                mListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        mFooterViewLoading.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping the footer loads the next page once a nonzero total has been received
                // and nothing is loading.
                if (totalCount != 0 && loadingNextPage == false) {
                    showFooterView(FooterView.LOADING);
                    page++;
                    initData();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        findViewById(R.id.rd_send_comment_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty and is rejected before any request.
                if (ToolUtil.isEmpty(inputEditText.getText().toString().trim())) {
                    Toast.makeText(mContext, "评论内容不能为空！", Toast.LENGTH_LONG).show();
                } else {
                    addComment();
                }
            }
        });
    }

    @Override
    public void onRightBtnClick() {
    }

    private void initData() {
        // Marks a request as in flight; onFinish clears it again.
        loadingNextPage = true;
        TopicCommentListRequest request = new TopicCommentListRequest();
        request.page = page;
        request.size = pageSize;
        request.objectId = id;
        request.type = type;
        HttpUtilNew.getInstance().post("comment/getCommentList", request, new HttpCallback() {

            @Override
            public void onSuccess(String responseContent) {
                Logger.log("HttpUtilNew", responseContent);
                try {
                    JSONObject json = JSON.parseObject(responseContent);
                    ResponseCode responseCode = JSON.parseObject(json.getString("responseCode"),
                            ResponseCode.class);
                    // "00000" is the success code; any other code leaves the list unchanged and
                    // shows no message.
                    if ("00000".equals(responseCode.code)) {
                        List<TopicCommentInfo> temp = JSON.parseArray(json.getString("data"), TopicCommentInfo.class);
                        // Page 0 replaces the list, so the reload after posting does not duplicate
                        // earlier comments.
                        if (page == 0) {
                            list.clear();
                        }
                        list.addAll(temp);
                        // Full comment count reported by the response; onFinish compares it with
                        // the list size to decide whether more pages remain.
                        totalCount = json.getIntValue("total");
                        cAdapter.notifyDataSetChanged();
                    }


                } catch (Exception e) {
                    // Malformed JSON or a missing responseCode lands here and only shows a toast.
                    Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNetError(int statusCode, String errorMessage) {
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the refresh indicator and clears the loading flag so later scrolls or taps
                // can request again.
                mListView.onRefreshComplete();
                loadingNextPage = false;
                // Footer state from the counts: an empty list shows the no-comments hint; 10
                // loaded out of a total of 25 shows MORE; 25 out of 25 shows no more data.
                if (list.size() == 0) {
                    showFooterView(FooterView.NO_DATA, "还没有评论，快来添加吧！");
                } else if (list.size() < totalCount) {
                    showFooterView(FooterView.MORE);
                } else {
                    showFooterView(FooterView.NO_MORE_DATA);
                }
            }
        });
    }

    //添加评论
    private void addComment() {
        // With no object id nothing is sent and no message is shown.
        if (id != 0) {
            // Users who are not logged in are sent to the login screen, and the typed text stays
            // in the field.
            if (!UserInfoMannage.getInstance().hasLogined()) {
                Toast.makeText(mContext, "请登录", Toast.LENGTH_LONG).show();
                startActivity(new Intent(mContext, LoginActivity.class));
            } else {
                AddCommentRequest request = new AddCommentRequest();
                request.objectId = id;
                request.content = inputEditText.getText().toString().trim();
                request.type = type;

                HttpUtilNew.getInstance().post("comment/addComment", request, new HttpCallback() {

                    @Override
                    public void onSuccess(String responseContent) {
                        try {
                            JSONObject json = JSON.parseObject(responseContent);
                            ResponseCode responseCode = JSON.parseObject(json.getString("responseCode"),
                                    ResponseCode.class);
                            if ("00000".equals(responseCode.code)) {
                                Toast.makeText(mContext, "发表评论成功", Toast.LENGTH_LONG).show();
                                // Reloads the list through the same refresh path used at startup,
                                // then clears the input and closes the keyboard.
                                mListView.toRefreshing();
                                inputEditText.setText("");
                                hideInputMethod();
                                // Records that a post happened so finish returns 1.
                                cFlag = 1;


                            } else {
                                Toast.makeText(mContext, responseCode.message, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onNetError(int statusCode, String errorMessage) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    @Override
    public void finish() {
        // Result 0 means nothing was posted here and 1 means at least one comment was added; it is
        // set before super.finish so the caller receives it.
        if (cFlag == 0) {
            setResult(0);
        } else {
            setResult(1);
        }
        super.finish();
    }

    private void hideInputMethod() {
        // 收键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it is only called while the input method is
        // active.
        if (imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
