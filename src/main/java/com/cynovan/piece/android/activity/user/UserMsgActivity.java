/*
 * Shows the system message list page by page, with pull-to-refresh and a footer that loads the
 * next page. A refresh resets page to 0 and replaces the rows, while scrolling near the end or
 * tapping the footer increments page and appends rows. Each successful load caches the whole
 * accumulated list in SharedPreferences. That cache fills the list when there is no network or
 * when a load ends with nothing shown. The paging fields, list view and footer belong to the base
 * activity, and loadingNextPage keeps loads from overlapping.
 */
package com.cynovan.piece.android.activity.user;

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
import com.cynovan.piece.android.adapter.UserMsgAdapter;
import com.cynovan.piece.android.modle.BaseListRequest;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.msg.SysMsgInfo;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.SharedPreferencesUtil;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.view.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class UserMsgActivity extends BaseCommenFragmentActivity {
	private UserMsgAdapter mAdapter ;
	
	/**
	 * Backs the adapter directly, so it is cleared and refilled in place and then followed by
	 * notifyDataSetChanged, never replaced.
	 */
	private List<SysMsgInfo> list ;
	
	@Override
	public void onRightBtnClick() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_msg_layout);
		
		initView() ;
		initListener() ;
		// Runs after initListener, so the refresh listener is already registered when the list
		// enters its refreshing state.
		mListView.toRefreshing() ;
	}
	
	private void initView(){
		 list = new ArrayList<SysMsgInfo>();
		initTopTile() ;
		leftBtn.setVisibility(View.VISIBLE);
		setTopTitleText("消息");
		
		initNoDataAndNet() ;
		mListView = (PullToRefreshListView)findViewById(R.id.listview) ;
		mFooterViewLoading = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_list_view_loading, null); 
		mListView.addFooterView(mFooterViewLoading);
		mAdapter = new UserMsgAdapter(this, list) ;
		mListView.setAdapter(mAdapter);
		
		showFooterView(FooterView.HIDE_ALL);
	}
	
	private void initListener(){
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 0 ;
				initData() ;
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int totalItemCount = view.getCount();// 列表项总数
					int lastPosition ;
					// The threshold sits five items before the end. For example, 20 items give
					// lastPosition 15, so a last visible position of 16 or more triggers the load,
					// provided the footer is in MORE state and no load is running.
					if(totalItemCount > 5){
						lastPosition = totalItemCount - 5 ;
					}else{
						lastPosition = totalItemCount - 1 ;
					}
					if (view.getLastVisiblePosition() > lastPosition && footerViewNow == FooterView.MORE && !loadingNextPage ) {
						showFooterView(FooterView.LOADING); // 显示底部loading
						page++;
						initData();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				mListView.onScroll(view, firstVisibleItem, visibleItemCount,totalItemCount);
			}
		});
		
		mFooterViewLoading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only loadingNextPage is checked here before page is advanced.
				if (!loadingNextPage) {
					showFooterView(FooterView.LOADING); // 显示底部loading
					page++;
					initData();
				}
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
		if(reloadButton != null ){
			reloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListView.toRefreshing() ;
				}
			});
		}
		
	}
	
	private void initData(){
		if(ToolUtil.isConnectToNetwork(this)){
			// Set before posting and cleared in onFinish, which blocks the scroll and footer
			// triggers while a request is outstanding.
			loadingNextPage = true ;
			BaseListRequest request = new BaseListRequest();
			request.page = page ;
			request.size = pageSize ;
			HttpUtilNew.getInstance().post("message/list", request, new HttpCallback() {
				@Override
				public void onSuccess(String responseContent) {
					Logger.log("HttpUtilNew", responseContent);
					List<SysMsgInfo> temp ;
					try{
						JSONObject json = JSON.parseObject(responseContent);
						ResponseCode rc = JSON.parseObject(json.getString("responseCode"), ResponseCode.class) ;
						if("00000".equals(rc.code)){
							temp = JSON.parseArray(json.getString("data"), SysMsgInfo.class);
							// Page 0 means a refresh, so the old rows are dropped; later pages
							// append to them.
							if(page == 0){
								list.clear() ;
							}
							list.addAll(temp) ;
							totalCount = json.getIntValue("total");
							mAdapter.notifyDataSetChanged() ;
							saveLocationData(JSON.toJSONString(list)) ;
							// For example, with a total of 45, the footer offers more after 40
							// rows and hides once all 45 are loaded.
							if(list.size() < totalCount){
								showFooterView(FooterView.MORE);
							}else{
								showFooterView(FooterView.HIDE_ALL);
							}
						}else if(page > 0){
							page-- ;
							showFooterView(FooterView.MORE);
						}
					}catch(Exception e ){
						showToast("解析异常");
						if(page > 0){
							page-- ;
							showFooterView(FooterView.MORE);
						}
					}
				}
				@Override
				public void onNetError(int statusCode, String errorMessage) {
					showToast(errorMessage);
					if(page > 0){
						page-- ;
						showFooterView(FooterView.MORE);
					}
				}
				@Override
				public void onFinish() {
					super.onFinish();
					mListView.onRefreshComplete();
					loadingNextPage = false ;
					// A load that leaves nothing on screen, whether it failed or came back empty,
					// falls back to the cached list.
					if(list.size() == 0){
						getLocationData() ;
					}
				}
			});
		}else{
			// When offline, the refresh indicator is stopped and the cached list is shown instead.
			mListView.onRefreshComplete();
			getLocationData() ;
		}
	}
	
	/**
	 * 缓存消息列表到本地
	 * @param json
	 */
	private void saveLocationData(String json ){
		// Stores the whole accumulated list, not just the latest page, under "SysMsgInfoList".
		SharedPreferencesUtil.getInstance(mContext).saveString("SysMsgInfoList",json);
	}
	
	/**
	 * 获取本地数据
	 */
	private void getLocationData(){
		String json = SharedPreferencesUtil.getInstance(mContext).getString("SysMsgInfoList");
		// Any exception while parsing or copying the cache is swallowed. The reload layout is then
		// shown whenever the list ends up empty.
		try{
			List<SysMsgInfo> temp = JSON.parseArray(json, SysMsgInfo.class);
			list.clear() ;
			list.addAll(temp) ;
			mAdapter.notifyDataSetChanged() ;
		}catch(Exception e){
			
		}
		if(list.size() == 0 ){
			showReloadLayout(true);
		}else{
			showReloadLayout(false) ;
			// With cached rows the footer is hidden, because the cache holds no total to compare
			// the row count against.
			showFooterView(FooterView.HIDE_ALL);
		}
	}
}
