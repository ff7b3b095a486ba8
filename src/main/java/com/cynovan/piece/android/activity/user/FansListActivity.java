/*
 * Shows one member's fans or followed users in a pull-to-refresh list, loaded page by page from
 * the "fans/list" endpoint. The intent extras memberId and isFans choose the member and the list;
 * isFans true gives the "关注" list and is sent as isAttention. A pull-to-refresh resets page to 0,
 * while scrolling near the end or tapping the footer increments page and requests more. The
 * inherited loadingNextPage flag is set by initData and cleared in onFinish, which keeps a second
 * request from starting while one is in flight. Page 0 replaces the list and later pages append;
 * the server total decides whether the footer offers more, and failed later pages roll page back.
 */
package com.cynovan.piece.android.activity.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.adapter.feed.FansListAdapter;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.user.FansInfo;
import com.cynovan.piece.android.modle.user.UserFansRequest;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.view.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.bramenix.circularprogress.CircularProgressView;

public class FansListActivity extends BaseCommenFragmentActivity {

	private int memberId;
	private boolean isFans;
	private FansListAdapter mAdapter;
	private List<FansInfo> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fans_list_layout);
		
		getData();
		initView();
		initListener();
		
		mListView.toRefreshing();
	}
	
	private void getData() {
		// Defaults to -1 when the extra is missing.
		memberId = getIntent().getIntExtra("memberId", -1);
		isFans = getIntent().getBooleanExtra("isFans", false);
	}
	
	private void initView()
	{
		list = new ArrayList<FansInfo>();
		initTopTile();
		leftBtn.setVisibility(View.VISIBLE);
		if (isFans) {
			setTopTitleText("关注");	
		}else {
			setTopTitleText("粉丝");	
		}
		initNoDataAndNet();
		mCircularProgressView = (CircularProgressView) findViewById(R.id.mCircularProgressView);
		mFooterViewLoading = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_list_view_loading, null);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.addFooterView(mFooterViewLoading);
		mAdapter = new FansListAdapter(this, list);
		mListView.setAdapter(mAdapter);
		// The footer stays hidden until a response shows there are more items.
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
				if (scrollState == SCROLL_STATE_IDLE) {
					int lastVisibleItem = 0;
					// getCount includes the footer row. With 20 rows, the last visible position
					// must be above 15; with 3 rows, it must be above 2, meaning the last row.
					int allItemCount = view.getCount();
					if (allItemCount > 5) {
						lastVisibleItem = allItemCount - 5;
					} else {
						lastVisibleItem = allItemCount - 1;
					}
				
					// Triggers only when the footer offers MORE and no request is running, so the
					// page number is incremented once per load.
					if (view.getLastVisiblePosition() > lastVisibleItem &&
							footerViewNow == FooterView.MORE &&
							!loadingNextPage) {
						showFooterView(FooterView.LOADING);
						page++;
						initData();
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
			public void onClick(View v)
			{
				//正在加载时，禁止点击，防止重复发送请求
				if (!loadingNextPage) {
					showFooterView(FooterView.LOADING);
					page++;
					initData();
				}
			}
		});
		
		if(reloadButton != null)
			reloadButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mListView.toRefreshing();
				}
			});
	}
	
	@Override
	public void onRightBtnClick() {
		
	}
	
	private void initData() {
		
		loadingNextPage = true;
		final UserFansRequest mRequest = new UserFansRequest();
		mRequest.page = page;
		mRequest.size = pageSize;
		mRequest.version = version;
		mRequest.device = device;
		mRequest.isAttention = isFans;
		
		// When logged in and viewing another member, memberId is the viewer and toMemberId is the
		// target; on one's own list only memberId is sent; when logged out only toMemberId is
		// sent.
		if (UserInfoMannage.getInstance().hasLogined()) {
			if (memberId != UserInfoMannage.getInstance().getUser().id) {
				mRequest.memberId = UserInfoMannage.getInstance().getUser().id;
				mRequest.toMemberId = memberId;
			} else {
				mRequest.memberId = UserInfoMannage.getInstance().getUser().id;
			}
		} else {
			mRequest.toMemberId = memberId;
		}
		
		HttpCallback myHttpCallback = new HttpCallback() {

			@Override
			public void onSuccess(String responseContent) {

				Logger.log("HttpUtilNew", responseContent);

				try {
					JSONObject json = JSON.parseObject(responseContent);
					ResponseCode mResponseCode = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
					// "00000" is the only success code; any other code shows the server message.
					if ("00000".equals(mResponseCode.code)) {
						List<FansInfo> temp = JSON.parseArray(json.getString("data"), FansInfo.class);
						
						if (page == 0) {
							list.clear();
						}
						list.addAll(temp);
						totalCount = json.getIntValue("total");
	                	mAdapter.notifyDataSetChanged();
	                	// For example, total 45 with 20 loaded shows MORE, while 45 loaded hides
	                	// the footer.
	                	if (list.size() < totalCount ) {
	                		showFooterView(FooterView.MORE);
	                	} else {
	                		showFooterView(FooterView.HIDE_ALL);
	                	}
					} else {
						showToast(mResponseCode.message);
						// A failed later page steps page back, so the next trigger asks for the
						// same page again; for example, a failed page 2 sets page to 1, and the
						// next scroll requests 2.
						if (page > 0) {
							page--;
							showFooterView(FooterView.MORE);
						}
					}
					
					// The reload layout appears only when nothing has been loaded at all.
					if (list.size() == 0 ) {
						showReloadLayout(true);
					} else {
						showReloadLayout(false);
					}
					
				}
				catch (Exception e) {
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
				// A network error always shows the reload layout, even when earlier pages are
				// still listed.
				showReloadLayout(true);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the refresh animation and clears loadingNextPage, re-enabling the scroll
				// and footer triggers.
				mListView.onRefreshComplete();
				loadingNextPage = false;
			}
		};
		
		HttpUtilNew.getInstance().post("fans/list", mRequest, myHttpCallback);
		
	}

}
