/*
 * Shows the tracking steps of a shipment as a paged pull-to-refresh list. The shipping name and
 * code come from intent extras. Each load posts them to "express/list". A pull or the reload
 * button resets to page 0, which replaces the list. Scrolling near the end while the footer offers
 * more bumps page, and that result is appended. The shared flag loadingNextPage keeps a scroll
 * from starting a second load while one is running. A reload layout with a message covers failures
 * and the empty case.
 */
package com.cynovan.piece.android.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.adapter.order.ExpressAdapter;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.order.ExpressInfo;
import com.cynovan.piece.android.modle.order.ExpressRequest;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.view.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class OrderExpressActivity extends BaseCommenFragmentActivity {
	private ExpressAdapter mAdapter;
	/**
	 * Backing list owned by this activity and shared with mAdapter. It is cleared and filled in
	 * place, so the adapter only needs notifyDataSetChanged.
	 */
	private List<ExpressInfo> list;

	private String shippingName;
	private String shippingCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_express_layout);
		getParentData();
		initView();
		initListener();
		// Runs after initListener, because loading is started through the refresh listener set
		// there.
		mListView.toRefreshing();
	}
	
	@Override
	public void onRightBtnClick() {}
	
	private void getParentData(){
		Intent intent = getIntent();
		shippingName = intent.getStringExtra("shippingName");
		shippingCode = intent.getStringExtra("shippingCode");
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView() {
		initNoDataAndNet();
		initTopTile();
		leftBtn.setVisibility(View.VISIBLE);
		setTopTitleText("物流详情");

		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		list = new ArrayList<ExpressInfo>();
		mAdapter = new  ExpressAdapter (this, list);
		mListView.setAdapter(mAdapter);

	}

	private void initListener() {

		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Page 0 makes onSuccess clear the list before adding the results.
				page = 0;
				initData();
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page once the list stops scrolling with the last visible row past
				// count minus 5. For example, 20 rows trigger beyond row 15. With 5 rows or fewer
				// the threshold is count minus 1, so only the last row triggers. The footer must
				// show MORE and no load may be running.
				if (scrollState == SCROLL_STATE_IDLE) {
					int count = view.getCount();
					if (count > 5) {
						count = count - 5;
					} else {
						count = count - 1;
					}
					if (view.getLastVisiblePosition() > count
							&& OrderExpressActivity.this.footerViewNow == BaseCommenFragmentActivity.FooterView.MORE
							&& !OrderExpressActivity.this.loadingNextPage) {
						// The footer switches to LOADING before page is bumped, so a second idle
						// event fails the MORE check.
						showFooterView(BaseCommenFragmentActivity.FooterView.LOADING);
						OrderExpressActivity.this.page++;
						initData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		if (reloadButton != null) {
			reloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListView.toRefreshing();
				}
			});
		}

	}

	protected void initData(){
			if (ToolUtil.isConnectToNetwork(mContext)) {
				loadingNextPage = true;
				// The request is skipped only when both the name and the code are empty. Either
				// one alone is sent.
				if(ToolUtil.isEmpty(shippingName) && ToolUtil.isEmpty(shippingCode)){
					showReloadLayout(true, "暂时无法获取物流信息，请稍后重试");
				}else{
					ExpressRequest request = new ExpressRequest();
					request.shippingCode = shippingCode;
					request.shippingName = shippingName;
					HttpUtilNew.getInstance().post("express/list", request, new HttpCallback() {
						@Override
						public void onSuccess(String responseContent) {
							Logger.log("HttpUtilNew", responseContent);
							try {
								JSONObject json = JSON.parseObject(responseContent);
								ResponseCode code = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
								if("00000".equals(code.code)){
									// A success reply without a "data" field is treated like a
									// failure.
									if(json.getString("data") ==null){
										showReloadLayout(true, "暂时无法获取物流信息，请稍后重试");
									}else{
										List<ExpressInfo> temp = JSON.parseArray(json.getString("data"),ExpressInfo.class);
										// Page 0 replaces the list. Later pages are appended to
										// it.
										if (page == 0) {
											list.clear();
										}
										list.addAll(temp);
										totalCount = json.getIntValue("total");
										mAdapter.notifyDataSetChanged();
										
										// Compares the rows held against the server's "total" to
										// choose whether the reload layout and message show.
										if(list.size() == totalCount){
											showReloadLayout(true,"暂时无法获取物流信息，请稍后重试");
										}else{
											showReloadLayout(false);
										}
									}
								}else{
									showToast(code.message);
									showReloadLayout(true,"暂时无法获取物流信息，请稍后重试");
								}
							} catch (Exception e) {
								showToast("解析异常");
								showReloadLayout(true,"暂时无法获取物流信息，请稍后重试");
							}
						}
	
						@Override
						public void onNetError(int statusCode, String errorMessage) {
							showToast(errorMessage);
							showReloadLayout(true,"网络请求错误,请点击刷新重试");
						}
	
						@Override
						public void onFinish() {
							super.onFinish();
							mListView.onRefreshComplete();
							loadingNextPage = false;
							// Chooses the reload layout only by whether the list is empty. This
							// can override what the success or error handler set.
							if(list.size() == 0){
								showReloadLayout(true);
							}else{
								showReloadLayout(false);
							}
						}
					});
				}
			}else{
				// No callback will run in this branch, so the refresh indicator is stopped here.
				mListView.onRefreshComplete();
				showReloadLayout(true,"网络连接错误,请点击刷新重试");
			}
	}

	private void showNotData() {
		
	}

}
