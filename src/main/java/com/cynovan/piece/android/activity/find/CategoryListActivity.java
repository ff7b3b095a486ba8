/*
 * Shows one category's topics as a paged pull-to-refresh list of ten per page and opens a topic's
 * detail screen on tap. The page counter, totalCount, the loadingNextPage flag, the footer state
 * and the list view come from the base activity and are shared by the callbacks here. A pull
 * resets page to 0 and replaces the list; scrolling near the end or tapping the footer increments
 * page and appends. After each request the footer shows MORE or NO_MORE_DATA by comparing the list
 * size with the server's total, and a next-page request that did not complete steps page back.
 */
package com.cynovan.piece.android.activity.find;

import android.content.Intent;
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
import com.cynovan.piece.android.activity.blditeal.BLTopicDetialActivity;
import com.cynovan.piece.android.activity.blditeal.SceneDetialActivityNew;
import com.cynovan.piece.android.adapter.BLTopicPicListAdapter;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.find.CategoryInfo;
import com.cynovan.piece.android.modle.find.TopiclistForTagRequest;
import com.cynovan.piece.android.modle.topic.TopicInfo;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.view.listview.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CategoryListActivity extends BaseCommenFragmentActivity{
	
	/**
	 * Category parsed from the "info" extra; isPhoto chooses between the scene and topic detail
	 * screens.
	 */
	private CategoryInfo categoryInfo;
	private boolean isPhoto=false;
	
	private BLTopicPicListAdapter mAdapter;
	private List<TopicInfo> list;
	
	@Override
	public void onRightBtnClick() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_list_layout);
		
		getParentData();
		initView();
		initListener();
		// Called after initListener, so the refresh listener is already in place for the first
		// load.
		mListView.toRefreshing();
	}

	/**
	 * isPhoto is read after the parse, so it keeps false when parsing throws; the exception itself
	 * is ignored.
	 */
	private void getParentData() {
		Intent i=getIntent();
		String str=i.getStringExtra("info");
		try{
			categoryInfo=JSON.parseObject(str, CategoryInfo.class);
			isPhoto=i.getBooleanExtra("isPhoto", false);
		}catch(Exception e){
			
		}
	}

	private void initView() {
		initTopTile();
		setTopTitleText(categoryInfo.name);
		leftBtn.setVisibility(View.VISIBLE);
		
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		// The loading footer also serves as the tap target for loading the next page.
		mFooterViewLoading = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_list_view_loading, null);
		mListView.addFooterView(mFooterViewLoading);
		list=new ArrayList<TopicInfo>();
		mAdapter=new BLTopicPicListAdapter(this, list);
		mListView.setAdapter(mAdapter);
		// Hidden until the first response decides between MORE and NO_MORE_DATA.
		showFooterView(FooterView.HIDE_ALL);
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
					// Loads when the last visible position passes the item count minus five, or
					// minus one for five items or fewer. Example: 20 items gives a threshold of
					// 15, so positions 16 to 19 trigger a load, but only while the footer offers
					// MORE and no request is in flight.
					int shouleLoadItem = view.getCount();
					if (shouleLoadItem > 5) {
						shouleLoadItem -= 5;
					} else {
						shouleLoadItem--;
					}
					int lastVisibleItem = view.getLastVisiblePosition();
					if (lastVisibleItem > shouleLoadItem && footerViewNow == FooterView.MORE && !loadingNextPage) {
						// 上拉自动加载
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
			public void onClick(View v) {
				// Ignored while a request is in flight, so repeated taps do not skip pages.
				if (!loadingNextPage) {
					showFooterView(FooterView.LOADING);
					// 加载下一页
					page++;
					initData();
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row p shows list.get(p - 1), and the two tests together mean p - 1 <
				// list.size(). With 10 topics, p up to 10 opens a topic and p 11 is ignored.
				if (list.size() != position - 1 && list.size() >= position - 1) {
					Intent intent = null;
					if (isPhoto) {
						intent = new Intent(CategoryListActivity.this,SceneDetialActivityNew.class);
					} else {
						intent = new Intent(CategoryListActivity.this,BLTopicDetialActivity.class);
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// The topic travels to the detail screen as JSON in the "TopicInfo" extra.
					intent.putExtra("TopicInfo", JSON.toJSONString(list.get(position - 1)));
					startActivity(intent);
					MobclickAgent.onEvent(mContext, "android_article_type_click2", categoryInfo.name+":" + list.get(position - 1).title);
				}
			}
		});
	}
	
	/**
	 * Does nothing without a category. Asks for the current page of 10 topics with the inherited
	 * version, adding the member id when logged in.
	 */
	private void initData(){
		if(categoryInfo!=null){
			if(ToolUtil.isConnectToNetwork(mContext)){
				// Set before sending and cleared in onFinish; meanwhile it blocks scroll and
				// footer loads.
				loadingNextPage=true;
				
				TopiclistForTagRequest request=new TopiclistForTagRequest();
				request.page=page;
				request.size=10;
				request.version=version;
				request.categoryId=categoryInfo.id;
				if(UserInfoMannage.getInstance().hasLogined()){
					request.memberId=UserInfoMannage.getInstance().getUser().id;
				}
				
				HttpUtilNew.getInstance().post("topic/getTopicListOfCategory", request, new HttpCallback() {
					
					@Override
					public void onSuccess(String responseContent) {
						Logger.log("HttpUtilNew", responseContent);
						try {
							JSONObject json=JSON.parseObject(responseContent);
							ResponseCode code=JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
							if("00000".equals(code.code)){
								List<TopicInfo> temp=JSON.parseArray(json.getString("data"),TopicInfo.class);
								
								// Page 0 replaces the list and later pages append. Example: with
								// total 25, after pages 0 and 1 the list has 20 and the footer
								// shows MORE; page 2 brings it to 25 and NO_MORE_DATA.
								if(page==0){
									list.clear();
								}
								list.addAll(temp);
								CategoryListActivity.this.totalCount=json.getIntValue("total");
								mAdapter.notifyDataSetChanged();
								if(list.size()<totalCount){
									showFooterView(FooterView.MORE);
								}else{
									showFooterView(FooterView.NO_MORE_DATA);
								}
							}else{
								// After an error code the footer stays LOADING for a next page, so
								// onFinish steps page back.
								showToast(code.message);
							}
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
						// Runs for every outcome, closing the refresh indicator and clearing the
						// loading flag.
						mListView.onRefreshComplete();
						loadingNextPage=false;
						// Only a next page that failed leaves the footer loading: step back so that
						// tapping the footer asks for the same page again.
						if(footerViewNow==FooterView.LOADING){
							page--;
							showFooterView(FooterView.MORE);
						}
					}
				});
			}else{
				// Offline, the refresh indicator is still closed so it does not spin forever, and a
				// next page is given back as in onFinish.
				mListView.onRefreshComplete();
				if(footerViewNow==FooterView.LOADING){
					page--;
					showFooterView(FooterView.MORE);
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
}
