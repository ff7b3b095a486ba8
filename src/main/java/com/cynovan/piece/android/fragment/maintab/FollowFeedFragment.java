/*
 * Shows a paged list of FeedInfo items for the logged-in user, fetched from the blog/listOfFans
 * endpoint into a RecyclerView, with one placeholder panel for the not-logged-in and empty cases.
 * Each onResume calls followPage, which shows the login prompt or, when the list is empty or
 * belongs to another user, resets page to 0 and calls initData. initData posts a BaseListRequest;
 * page 0 replaces the list and later pages append, and totalCount decides isMore. The scroll
 * listener raises page and calls initData near the list's end, guarded by isMore and
 * loadingNextPage, which onFinish clears.
 */
package com.cynovan.piece.android.fragment.maintab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.adapter.feed.FeedRecyclerViewAdapter;
import com.cynovan.piece.android.fragment.BaseTABAFragment;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.BaseListRequest;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.feed.FeedInfo;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.view.listview.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FollowFeedFragment extends BaseTABAFragment  {
	
	private TextView no_follow_feed_btn;
	private TextView no_follow_feed_toast;
	private View no_follow_feed;
	
	private List<FeedInfo> list;
	FeedRecyclerViewAdapter mAdapter;
	RecyclerView recyclerView;
	
	RecyclerView.LayoutManager layoutManager;
	
	/**
	 * True only while fewer items are loaded than the server's total; the scroll listener requests
	 * no further page otherwise.
	 */
	private boolean isMore = false;
	// id of the user whose follow feed the list holds
	private int memberId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (fragmentBaseContainerView != null) {
			mUseOld = true;
			return fragmentBaseContainerView;
		} else {
			mUseOld = false;
			fragmentBaseContainerView = inflater.inflate(R.layout.fra_follow_feed_layout, null);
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
		followPage();
	}
	
	private void followPage(){
		if (UserInfoMannage.getInstance().hasLogined()) {
			no_follow_feed.setVisibility(View.GONE);
			// Data is fetched only while the list is empty or holds another user's feed. Returning
			// to the tab keeps the pages already loaded instead of restarting from page 0.
			if (list.size() == 0 || memberId != UserInfoMannage.getInstance().getUser().id) {
				memberId = UserInfoMannage.getInstance().getUser().id;
				page = 0;
				initData();
			}
			
		}else{
			// Without a login, no request is made; the adapter gets the list as it stands and
			// setIsNotMore(false), the value initData passes when no pages remain.
			mAdapter.setIsNotMore(false);
			mAdapter.setDate(list);
			
			showNotLoginView();
		}
	}
	
	private void showNotLoginView(){
		no_follow_feed.setVisibility(View.VISIBLE);
		no_follow_feed_toast.setText(R.string.no_login_feed_toast);
		no_follow_feed_btn.setText(R.string.no_login_feed_login);
	}
	
	private void showNotDataView(){
		no_follow_feed.setVisibility(View.VISIBLE);
		no_follow_feed_toast.setText(R.string.no_follow_feed_toast);
		no_follow_feed_btn.setText(R.string.no_follow_feed_f);
	}
	
	private void hideNotDataView(){
		no_follow_feed.setVisibility(View.GONE);
	}
	
	private void initView() {
		initNoDataAndNet();
		
		// This is the list passed to the adapter below; initData changes it in place and then
		// calls notifyDataSetChanged.
		list = new ArrayList<FeedInfo>();
		no_follow_feed = findViewById(R.id.no_follow_feed);
		no_follow_feed_btn = (TextView)findViewById(R.id.no_follow_feed_btn);
		no_follow_feed_toast = (TextView)findViewById(R.id.no_follow_feed_toast);
		mListView = (PullToRefreshListView)findViewById(R.id.listview);
		
		recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
		
		layoutManager = new LinearLayoutManager(getActivity());
		
		recyclerView.setLayoutManager(layoutManager);
		
		mAdapter = new FeedRecyclerViewAdapter(getActivity(),getChildFragmentManager(),list);
		recyclerView.setAdapter(mAdapter);
		recyclerView.setOnScrollListener(mOnScrollListener);
		
	}
	
	private void initListener() {
		no_follow_feed_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// One button serves both placeholder states: with a login it is the empty-feed
				// action, otherwise it opens LoginActivity, and the next onResume runs followPage
				// again.
				if (UserInfoMannage.getInstance().hasLogined()) {
					hotFeedPage();
				}else{
					startActivity(new Intent(getActivity(),LoginActivity.class));
				}
			}
		});
		if(reloadButton!=null){
		reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		});
		}
	}
	
	private void hotFeedPage(){
		
	}
	
	
	// Loads the next page once the last visible item is near the end of the list
	RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener(){

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			 
			// The cast holds because initView installs a LinearLayoutManager.
			int lastVisibleItem = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
			int totalItem = mAdapter.getItemCount();
			int shouldPos = 0;
			
			// With 20 items shouldPos is 15, so loading starts once index 14 is visible; with 3
			// items shouldPos is 2, so index 1 is enough.
			if (totalItem > 5) {
				shouldPos = totalItem - 5;
			}else{
				shouldPos = totalItem - 1;
			}
			
			// onScrolled fires for many small movements, so loadingNextPage keeps a second request
			// from starting before the first finishes.
			if(lastVisibleItem+1 >= shouldPos && isMore && !loadingNextPage){
				page++;
				initData();
			}
			
		}
		
	};
		
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// Reset the support library's child fragment manager so a re-attach creates a fresh one
		try {
		       Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
		       childFragmentManager.setAccessible(true);
		       childFragmentManager.set(this, null);

		   } catch (NoSuchFieldException e) {
		       // A missing field or denied access is rethrown unchecked, so detach fails rather
		       // than leaving the old child manager in place.
		       throw new RuntimeException(e);
		   } catch (IllegalAccessException e) {
		       throw new RuntimeException(e);
		   }
		
	}
	/**
	 * Requests the page held in page with pageSize items; callers set page first, 0 to reload or
	 * one higher to extend the list.
	 */
	protected void initData(){
		if(ToolUtil.isConnectToNetwork(mContext)){
			// Set before posting and cleared only in onFinish, which holds back scroll-triggered
			// loads meanwhile. Offline, it is not set, the page goes back to the last one loaded and
			// only cached data is read.
			loadingNextPage = true;
			BaseListRequest request = new BaseListRequest();
			request.page = page;
			request.size = pageSize;
			request.version = version;
			request.device = device;
			
			HttpUtilNew.getInstance().post("blog/listOfFans", request, new HttpCallback() {
				@Override
				public void onSuccess(String responseString) {
					Logger.log("HttpUtilNew", responseString);
					try {
						JSONObject json = JSON.parseObject(responseString);
						ResponseCode responseCode = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
						// Any other code shows the server message and steps page back, so the next
						// scroll asks for the same page again; page 0 is never decremented.
						if ("00000".equals(responseCode.code)) {
							List<FeedInfo> temp = JSON.parseArray(json.getString("data"), FeedInfo.class);
							// Page 0 replaces the list, for example after a user change; later
							// pages are appended.
							if (page == 0) {
								list.clear();
							}
							list.addAll(temp);
							
							totalCount = json.getIntValue("total");
							
							mAdapter.notifyDataSetChanged();
							
							// For example, with a total of 45 and 40 items loaded isMore stays
							// true; at 45 it turns false and scrolling stops requesting.
							if (list.size() < totalCount) {
								isMore = true;
							} else {
								isMore = false;
							}
							

							mAdapter.setIsNotMore(isMore);
							
							// The whole list is serialized, not only the page just received.
							saveLocationData(JSON.toJSONString(list));
						}else{
							showToast(responseCode.message);
							if (page > 0) page--;
						}
					}catch (Exception e) {
						// A parse failure shows only this toast; page keeps the value it was
						// given.
						showToast("解析异常");
					}
				}
				
				@Override
				public void onNetError(int statusCode, String error_msg) {
					showToast(error_msg);
					// A network error steps page back, shows the reload layout and falls back to
					// getLocationData.
					if (page > 0) page--;
					showReloadLayout(true);
					getLocationData();
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					// Clearing the flag here lets the scroll listener request again.
					loadingNextPage = false;
					// An empty list after loading shows the no-data panel and hides the footer;
					// otherwise the placeholder and reload layout are hidden.
					if(list.size()==0){
						showNotDataView();
						showFooterView(FooterView.HIDE_ALL);
						
						
					} else {
						showReloadLayout(false);
						no_follow_feed.setVisibility(View.GONE);
						
					}
				}
			});
		}else{
			if (page > 0) page--;
			getLocationData();
		}
	}
	
	@Override
	public void toRefresh() {
	}

	@Override
	public void loadMore() {
		
	}

	protected void saveLocationData(String str){
	}
	
	protected void getLocationData(){
	}
}
