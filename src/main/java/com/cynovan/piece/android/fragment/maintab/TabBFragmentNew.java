/*
 * Shows a tab with a grid of product categories as a header above a staggered, paged grid of the
 * newest products. On first creation it fetches categories from "kit/list", or reads them from the
 * shared-preferences cache when offline or on a network error, and caches each successful result.
 * Once it has any categories, it requests product pages from "product/listOfNew". The grid views
 * are built only after a product request finishes while either list holds data. Paging state is
 * shared by the scroll listener, the footer tap and the response callbacks: a load advances page
 * first, and the callbacks step it back on failure and clear the loading flag when done.
 */
package com.cynovan.piece.android.fragment.maintab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.product.ProductListSelectedActivity;
import com.cynovan.piece.android.activity.web.ProductDetialWebActitivty;
import com.cynovan.piece.android.adapter.CategoryListAdapter;
import com.cynovan.piece.android.adapter.StaggeredAdapter;
import com.cynovan.piece.android.fragment.BaseTABAFragment;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.BaseListRequest;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.product.ProductInfo;
import com.cynovan.piece.android.modle.product.ProductNewRequst;
import com.cynovan.piece.android.modle.product.ProductTag;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.SharedPreferencesUtil;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.view.MyGridView;
import com.etsy.android.grid.PullToRefreshStaggeredGridView;
import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.bramenix.circularprogress.CircularProgressView;

/**
 * Implements the scroll and item-click listeners itself so the product grid can hand both events
 * to this fragment.
 */
public class TabBFragmentNew extends BaseTABAFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private View headView;
	private MyGridView mGridView;
	private CategoryListAdapter cListAdapter;
	/**
	 * Categories shown in the header grid, filled by the category request or the cache; whether it
	 * is empty decides if the reload layout shows.
	 */
	private List<ProductTag> list;
	
	private PullToRefreshStaggeredGridView mToRefreshStaggeredGridView;
	private StaggeredGridView mMainGridView;
	int lpWidth;
	private StaggeredAdapter adapter, sAdapter;
	/**
	 * Products from every page loaded so far; a page-0 response replaces its contents and later
	 * pages append to it.
	 */
	private List<ProductInfo> pList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A container kept from an earlier view creation is returned as is, and mUseOld tells
		// onActivityCreated to skip setup so the loaded data and views are not rebuilt.
		if (this.fragmentBaseContainerView != null) {
			mUseOld = true;
		} else {
			mUseOld = false;
			fragmentBaseContainerView = inflater.inflate(R.layout.fra_tab_b_layout_new, null);
		}
		return fragmentBaseContainerView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!mUseOld) {
			list = new ArrayList<ProductTag>();
			pList = new ArrayList<ProductInfo>();
			mCircularProgressView = (CircularProgressView) findViewById(R.id.mCircularProgressView);
			initNoDataAndNet();
			// Loading starts only when the reload button exists, and the same button reruns the
			// whole chain from categories to products.
			if (reloadButton != null) {
				reloadButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						initData();
					}
				});
				initData();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView(){
		mToRefreshStaggeredGridView = (PullToRefreshStaggeredGridView) findViewById(R.id.grid_view);
		// Pull gestures are off; with MANUAL_REFRESH_ONLY a refresh can only be started from code,
		// and the refresh listener below does nothing.
		mToRefreshStaggeredGridView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		mMainGridView = mToRefreshStaggeredGridView.getRefreshableView();
		headView = LayoutInflater.from(getActivity()).inflate(R.layout.category_header_view, null);
		mGridView = (MyGridView) headView.findViewById(R.id.gridview);
		cListAdapter = new CategoryListAdapter(getActivity(), list);
		mGridView.setAdapter(cListAdapter);
		
		mFooterViewLoading = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_list_view_loading, null);
		// Exactly one header precedes the products, which is why onItemClick subtracts one from
		// the position.
		mMainGridView.addHeaderView(headView);
		mMainGridView.addFooterView(mFooterViewLoading);
		sAdapter = new StaggeredAdapter(getActivity(), pList);
		mMainGridView.setAdapter(sAdapter);
		// Footer state comes from what is already loaded: 20 of 50 gives MORE, 50 of 50 gives
		// NO_MORE_DATA, and an empty list hides the footer whatever the total.
		if(pList.size() < totalCount){
			showFooterView(FooterView.MORE);
		}else {
			showFooterView(FooterView.NO_MORE_DATA);
		}
		if(pList.size() == 0){
			showFooterView(FooterView.HIDE_ALL);
		}
		
		initListener();
	}
	
	/**
	 * 设置监听器
	 */
	private void initListener(){
		mToRefreshStaggeredGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>(){
			@Override
			public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
			}
		});
		
		mMainGridView.setOnScrollListener(this);
		mMainGridView.setOnItemClickListener(this);
		mFooterViewLoading.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				 // A tap on the footer is ignored while a page load is still running, and
				 // unless the footer shows more.
				 if (!loadingNextPage && footerViewNow == FooterView.MORE) {
                      // The page is advanced before the request, and initProductInfo's callbacks
                      // step it back if that page fails.
                      loadingNextPage = true;
                      showFooterView(FooterView.LOADING);
                      page++;
                      initProductInfo();
				 }
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ProductListSelectedActivity.class);
				// The chosen category goes to the next screen as a JSON string under "info";
				// positions map directly because this grid has no header.
				intent.putExtra("info", JSON.toJSONString(list.get(position)));
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 获取分类
	 */
	private void initData(){
		// The progress view stays visible until a request's onFinish or the offline branch hides
		// it.
		mCircularProgressView.setVisibility(View.VISIBLE);
		if (ToolUtil.isConnectToNetwork(mContext)) {
			BaseListRequest request = new BaseListRequest();
			// Categories are fetched as a single page of up to 60, and no further category pages
			// are requested.
			request.page = 0;
			request.size = 60;
			request.version = version;
			HttpUtilNew.getInstance().post("kit/list", JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String responseContent) {
					Logger.log("HttpUtilNew", responseContent);
					try {
						JSONObject json = JSON.parseObject(responseContent);
						ResponseCode code = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
						if ("00000".equals(code.code)) {
							List<ProductTag> temp = JSON.parseArray(json.getString("data"), ProductTag.class);
							// Categories are cleared only while the shared product page counter is
							// 0, so a first load replaces them instead of appending.
							if (page == 0) list.clear();
							list.addAll(temp);
							if (cListAdapter != null) {
								cListAdapter.notifyDataSetChanged();
							}
							//缓存
							saveLocationData(JSON.toJSONString(list));
						}else{
							showToast(code.message);
						}
					} catch (Exception e) {
						showToast("解析异常");
					}
				}
				
				@Override
				public void onNetError(int statusCode, String errorMessage) {
					showToast(errorMessage);
					// Falls back to the cached categories, which also starts the product request
					// when the cache holds any.
					getLocationData();
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					mCircularProgressView.setVisibility(View.GONE);
					// An empty category list after the request, whether it failed or returned
					// nothing, shows the reload layout instead of loading products.
					if (list.size() == 0) {
						showReloadLayout(true);
					} else {
						showReloadLayout(false);
						//获取分类商品列表
						initProductInfo();
					}
				}
			});
		}else{
			// When offline, the cache alone decides between showing the reload layout and loading
			// products.
			getLocationData();
			mCircularProgressView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取最新商品列表
	 */
	private void initProductInfo(){
		ProductNewRequst request = new ProductNewRequst();
		request.page = page;
		request.size = pageSize;
		request.device = device;
		request.version = version;
		// memberId is sent only for a logged-in user; otherwise the field is left unset.
		if(UserInfoMannage.getInstance().hasLogined()){
			request.memberId = UserInfoMannage.getInstance().getUser().id;
		}
		HttpUtilNew.getInstance().post("product/listOfNew", JSON.toJSONString(request), new HttpCallback() {
			@Override
			public void onSuccess(String responseContent) {
				Logger.log("HttpUtilNew", responseContent);
				try {
					JSONObject json = JSON.parseObject(responseContent);
					ResponseCode code = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
					if ("00000".equals(code.code)) {
						List<ProductInfo> temp = JSON.parseArray(json.getString("data"), ProductInfo.class);
						if (page == 0) pList.clear();
						pList.addAll(temp);
						// total is the product count reported by the server, which later decides
						// whether the footer offers more and whether scrolling loads another page.
						totalCount = json.getIntValue("total");
						// sAdapter is null until initView runs, so the first response only fills
						// pList and initView then sets the footer.
						if(sAdapter != null){
							sAdapter.notifyDataSetChanged();
							if(pList.size() < totalCount){
								showFooterView(FooterView.MORE);
							}else {
								showFooterView(FooterView.NO_MORE_DATA);
							}
						}
					} else if (page > 0) {
						// A rejected response for a later page undoes the increment, so the same
						// page is asked for next time; a rejected page 0 changes nothing.
						page--;
						showFooterView(FooterView.MORE);
					}
				} catch (Exception e) {
					// A response that fails to parse is only reported, and page and the footer are
					// left as they were.
					Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onNetError(int statusCode, String errorMessage) {
				showToast(errorMessage);
				// The failed page is asked for again by the next load.
				if (page > 0) {
					page--;
					showFooterView(FooterView.MORE);
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// The flag is cleared on every outcome so the scroll listener and the footer tap
				// can start the next load.
				loadingNextPage = false;
				mCircularProgressView.setVisibility(View.GONE);
				if (list.size() == 0 && pList.size() == 0) {
				} else {
					// A null category adapter marks that the grid views are not built yet, so they
					// are built once, after the first request that leaves either list with data.
					if(cListAdapter == null){
						initView();
						initListener();
					}
				}
			}
		});
	}
	
	@Override
	public void toRefresh() {
		
	}
	
	@Override
	public void loadMore() {
		
	}
	
	/**
	 * 获取最新商品分类缓存
	 */
	private void getLocationData(){
		// Reads the string that saveLocationData stores under the same key after each successful
		// category request.
		String json = SharedPreferencesUtil.getInstance(mContext).getString("ProductTagList");
		try {
			List<ProductTag> temp = JSON.parseArray(json, ProductTag.class);
			list.clear();
			// temp can be null, in which case the list stays empty and the reload layout shows.
			if (temp != null) list.addAll(temp);
			if (list.size() == 0) {
				showReloadLayout(true);
			} else {
				showReloadLayout(false);
				initProductInfo();
			}
		} catch (Exception e) {
			// Cache content that cannot be parsed is treated like an empty cache.
			showReloadLayout(true);
		}
	}
	
	/**
	 * 保存最新商品分类缓存
	 */
	private void saveLocationData(String json){
		// Overwrites the whole cached category list with the latest successful result.
		SharedPreferencesUtil.getInstance(mContext).saveString("ProductTagList", json);
	}
	
	/**
	 * GirdView滑动监听器
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (pList.size() == 0 || this.list.size() > this.totalCount || loadingNextPage) return;
		// lastInScreen is one past the last visible row: with firstVisibleItem 15 and 5 rows
		// visible it is 20, and if totalItemCount is 22 then 20 >= 20, so with totalCount 50 the
		// next page is requested.
		int lastInScreen = firstVisibleItem + visibleItemCount;
		if (lastInScreen >= totalItemCount - 2 && lastInScreen < totalCount) {
			// Setting the flag before the request stops later scroll events from starting a second
			// load of the same page.
			loadingNextPage = true;
			page++;
			Logger.log("HttpUtilNew", "page=" + page);
			showFooterView(FooterView.LOADING);
			initProductInfo();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header and the footer hold no product.
		if (position < 1 || position > pList.size()) return;
		// Position 1 is the first product, so position - 1 indexes pList.
		Intent intent = new Intent(getActivity(), ProductDetialWebActitivty.class);
		intent.putExtra("info", JSON.toJSONString(pList.get(position - 1)));
		startActivity(intent);
		// Each product that is opened is also recorded as an analytics event.
		MobclickAgent.onEvent(mContext, "android_new_product_click", "最新商品");
	}
}
