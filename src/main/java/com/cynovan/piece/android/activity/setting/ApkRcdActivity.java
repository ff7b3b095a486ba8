/*
 * Lists recommended apps page by page. Pulling to refresh reloads from page 0, and scrolling near
 * the end or tapping the footer fetches the next page from the server. The page, pageSize,
 * footer-state and loadingNextPage fields inherited from the base class hold the paging state that
 * the listeners and initData share. initData posts the request and, on success, puts the results
 * into list, which was handed to the adapter. On any failure it rolls page back so the same page
 * can be asked for again. onCreate must run initView before initListener, because the listeners
 * attach to views created there.
 */
package com.cynovan.piece.android.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.adapter.ApkRcdAdapter;
import com.cynovan.piece.android.modle.BaseListRequest;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.setting.ApkRcdInfo;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.view.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ApkRcdActivity extends BaseCommenFragmentActivity {

    private List<ApkRcdInfo> list;
    private ApkRcdAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apk_rcd_layout);
        initView();
        initListener();
        // Fires the refresh listener, which sets page to 0 and loads the first page.
        mListView.toRefreshing();
    }

    private void initView() {
        initTopTile();
        setTopTitleText("应用推荐");
        leftBtn.setVisibility(View.VISIBLE);
        initNoDataAndNet();
        mListView = (PullToRefreshListView) this.findViewById(R.id.listview);
        // The footer is inflated with no parent and added before setAdapter. It serves both as the
        // loading indicator and as a tap target for the next page.
        mFooterViewLoading = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_list_view_loading, null);
        mListView.addFooterView(mFooterViewLoading);
        list = new ArrayList<ApkRcdInfo>();
        mAdapter = new ApkRcdAdapter(this, list);
        mListView.setAdapter(mAdapter);
        // Stays hidden until the first response decides between MORE and NO_MORE_DATA.
        showFooterView(FooterView.HIDE_ALL);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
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
                    // Loads the next page only when scrolling stops near the end. With a count of
                    // 20, pos becomes 15, so a last visible position of 16 or more triggers it,
                    // provided the footer shows MORE and no page load is in flight.
                    int pos = view.getCount();
                    if (pos > 5) {
                        pos -= 5;
                    } else {
                        pos--;
                    }
                    if (view.getLastVisiblePosition() > pos && footerViewNow == FooterView.MORE && !loadingNextPage) {
                        showFooterView(FooterView.LOADING);
                        page++;
                        initData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Forwarded to the pull-to-refresh list's own onScroll handler.
                mListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        mFooterViewLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loadingNextPage check stops a second tap from requesting another page while
                // one is still loading.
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
                if(list.size() == 0 || list.size() == position-1 || list.size() >= position - 1) {
                    
                }
            }

        });
        // reloadButton can be null, hence the check. A tap restarts from page 0 through the
        // refresh listener.
        if (reloadButton != null) {
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListView.toRefreshing();
                }
            });
        }
    }

    private void initData() {
        if (ToolUtil.isConnectToNetwork(mContext)) {
            // Set before the post and cleared in onFinish, so the scroll and footer triggers are
            // skipped while this request runs.
            loadingNextPage = true;
            BaseListRequest request = new BaseListRequest();
            request.page = page;
            request.size = pageSize;
            request.version = version;
            request.device = device;
            HttpUtilNew.getInstance().post("setting/apps", request, new HttpCallback() {

                @Override
                public void onSuccess(String responseContent) {
                    Logger.log("HttpUtilNew", responseContent);
                    try {
                        JSONObject json = JSON.parseObject(responseContent);
                        ResponseCode code = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
                        // Only this response code leads to parsing the data array; any other code
                        // just shows the server's message.
                        if ("00000".equals(code.code)) {
                            List<ApkRcdInfo> temp = JSON.parseArray(json.getString("data"), ApkRcdInfo.class);
                            // A page-0 result replaces the list, so a refresh does not duplicate
                            // rows; later pages are appended.
                            if (page == 0) {
                                list.clear();
                            }
                            list.addAll(temp);
                            totalCount = json.getIntValue("total");
                            mAdapter.notifyDataSetChanged();
                            // More is offered while fewer rows are held than the server's total:
                            // 20 held of 45 shows MORE, and 45 of 45 shows NO_MORE_DATA.
                            if (list.size() < totalCount) {
                                showFooterView(FooterView.MORE);
                            } else {
                                showFooterView(FooterView.NO_MORE_DATA);
                            }
                        } else {
                            showToast(code.message);
                            // page was raised before the request, so lowering it here lets the
                            // footer request the same page again.
                            if (page > 0) {
                                page--;
                                showFooterView(FooterView.MORE);
                            }
                        }
                        if (list.size() == 0) {
                            showReloadLayout(true);
                        } else {
                            showReloadLayout(false);
                        }
                    } catch (Exception e) {
                        // Any exception while parsing lands here, including a body without a
                        // responseCode, and gets the same page rollback as a server error.
                        showToast("解析异常");
                        if (page > 0) {
                            page--;
                            showFooterView(FooterView.MORE);
                        }
                    }
                }

                @Override
                public void onNetError(int statusCode, String errorMessage) {
                    showToast(errorMessage);
                    if (page > 0) {
                        page--;
                        showFooterView(FooterView.MORE);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Stops the refresh indicator and clears loadingNextPage so the next trigger
                    // can load again. The reload layout appears if the list is still empty.
                    mListView.onRefreshComplete();
                    loadingNextPage = false;
                    if (list.size() == 0) {
                        showReloadLayout(true);
                    } else {
                        showReloadLayout(false);
                    }
                }
            });
        } else {
            // Offline, no request is sent. The refresh indicator is stopped, and a next page that
            // was asked for is given back so the footer can ask for it again.
            mListView.onRefreshComplete();
            if (page > 0) {
                page--;
                showFooterView(FooterView.MORE);
            }
        }
    }

	@Override
	public void onRightBtnClick() {
		
	}

}
