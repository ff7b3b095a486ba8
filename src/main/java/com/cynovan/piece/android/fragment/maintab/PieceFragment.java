/*
 * Shows a header grid of product categories above a paged, staggered grid of products, both
 * fetched from the server. Setup requests the categories first; that request's onFinish starts the
 * product request, and the first product onFinish builds the views, wrapping the same list objects
 * that later responses fill. Further pages load when scrolling nears the end or when the footer is
 * clicked. The inherited page counter, in-flight flag and total count are shared by these paths,
 * and the page counter is stepped back when a page fails. Clicking an item opens a category list
 * or a product detail screen.
 */
package com.cynovan.piece.android.fragment.maintab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.product.ProductDetialActivityNew;
import com.cynovan.piece.android.activity.product.ProductListSelectedActivity;
import com.cynovan.piece.android.activity.web.ProductDetialWebActitivty;
import com.cynovan.piece.android.adapter.StaggeredAdapter;
import com.cynovan.piece.android.adapter.product.ProductCategoryAdapter;
import com.cynovan.piece.android.fragment.BaseTABAFragment;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.BaseRequest;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.product.AllProductRequst;
import com.cynovan.piece.android.modle.product.ProductCategory;
import com.cynovan.piece.android.modle.product.ProductInfo;
import com.cynovan.piece.android.modle.product.ProductTag;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.SharedPreferencesUtil;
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

public class PieceFragment extends BaseTABAFragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	int lpWidth;

	private PullToRefreshStaggeredGridView mToRefreshStaggeredGridView;
	private StaggeredGridView mMainGridView;

	private Button doneBtn;
	/**
	 * Categories for the header grid; the list is cleared and refilled on each successful category
	 * response.
	 */
	private List<ProductCategory> list;
	private MyGridView mGridView;
	private View headView;
	private ProductCategoryAdapter pcAdapter;

	private StaggeredAdapter sAdapter;

	/**
	 * Products loaded so far across all pages, in server order. The product adapter wraps this
	 * same list, so it must be changed in place, not replaced.
	 */
	private List<ProductInfo> pList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept when the view is re-created. Returning it again sets mUseOld,
		// so onActivityCreated skips the one-time setup and no request is repeated.
		if (fragmentBaseContainerView != null) {
			mUseOld = true;
			return fragmentBaseContainerView;
		}
		mUseOld = false;
		fragmentBaseContainerView = inflater.inflate(R.layout.fra_tab_b_layout_new,
				null);
		return fragmentBaseContainerView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!mUseOld) {// 首次配置
			initTopTile();
			setTopTitleText("买买买");
			list = new ArrayList<ProductCategory>();
			pList = new ArrayList<ProductInfo>();
			// The spinner stays visible until a product response finishes; it is then hidden in
			// onFinish.
			mCircularProgressView = (CircularProgressView) findViewById(R.id.mCircularProgressView);
			getPCategoryInfo();
			initNoDataAndNet();
			// Only the category request is started here. Its onFinish chains to the first product
			// request, so categories are requested before products.
			initProductCategory();
			showFooterView(FooterView.HIDE_ALL);
			if (reloadButton != null) {
				reloadButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Retries only what is still empty. Reloading the categories also reloads
						// the products through the same chain.
						if (list.size() == 0) {
							getPCategoryInfo();
						}
						if (pList.size() == 0) {
							initProductCategory();
						}
					}
				});
			}

		}

	}

	@Override
	public void onResume() {

		super.onResume();
	}

	/**
	 * Runs from the first product onFinish, while pcAdapter is still null. The footer state comes
	 * from the counts: with 20 of 45 loaded it shows MORE, with 45 of 45 it shows NO_MORE_DATA,
	 * and an empty list overrides both with HIDE_ALL.
	 */
	private void initView() {
		doneBtn = (Button) findViewById(R.id.done_btn);
		doneBtn.setText("保存");
		mToRefreshStaggeredGridView = (PullToRefreshStaggeredGridView) findViewById(R.id.grid_view);
		// The pull gesture does not start a refresh; loading more is driven by scrolling and by
		// the footer.
		mToRefreshStaggeredGridView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		mMainGridView = mToRefreshStaggeredGridView.getRefreshableView();
		headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.product_header_view_new, null);
		mGridView = (MyGridView) headView.findViewById(R.id.recyclerView);
		pcAdapter = new ProductCategoryAdapter(getActivity(), list);
		mGridView.setAdapter(pcAdapter);
		mFooterViewLoading = (RelativeLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.view_list_view_loading, null);
		// The header takes position 0 and the footer follows the last product. That is why
		// onItemClick subtracts one and bounds the position by the product count.
		mMainGridView.addHeaderView(headView);
		mMainGridView.addFooterView(mFooterViewLoading);
		sAdapter = new StaggeredAdapter(getActivity(), pList);
		mMainGridView.setAdapter(sAdapter);
		if (pList.size() < totalCount) {
			showFooterView(FooterView.MORE);
		} else {
			showFooterView(FooterView.NO_MORE_DATA);
		}
		if (pList.size() == 0) {
			showFooterView(FooterView.HIDE_ALL);
		}
		initListener();
		setUI();
	}

	private void setUI() {

	}

	private void initListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(PieceFragment.this.getActivity(),
						ProductListSelectedActivity.class);
				// The chosen category goes to the next screen as a JSON string under the "info"
				// extra.
				intent.putExtra("info", JSON.toJSONString(list.get(position)));
				startActivity(intent);
			}
		});

		mToRefreshStaggeredGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
					}
				});
		mMainGridView.setOnScrollListener(this);
		mMainGridView.setOnItemClickListener(this);
		// The footer click is a manual load-more, offered only while the footer shows more. It is
		// skipped while a page load is in flight.
		mFooterViewLoading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!loadingNextPage && footerViewNow == FooterView.MORE) {
					loadingNextPage = true;
					showFooterView(FooterView.LOADING);
					page++;
					initProductInfo();
				}
			}
		});
	}

	/**
	 * Requests the current page with the page size, and adds the member id only when a user is
	 * logged in.
	 */
	private void initProductInfo() {
		AllProductRequst request = new AllProductRequst();
		request.page = page;
		request.size = pageSize;
		request.device = device;
		request.version = version;
		if (UserInfoMannage.getInstance().hasLogined()) {
			request.memberId = UserInfoMannage.getInstance().getUser().id;
		}
		HttpUtilNew.getInstance().post("product/list", request,
				new HttpCallback() {

					@Override
					public void onSuccess(String responseContent) {
						Logger.log("HttpUtilNew", responseContent);
						try {
							JSONObject json = JSON.parseObject(responseContent);
							ResponseCode code = JSON.parseObject(
									json.getString("responseCode"),
									ResponseCode.class);
							// Any response code other than "00000" is dropped without feedback,
							// apart from taking back the page it asked for. Only parse failures
							// raise a toast.
							if (("00000").equals(code.code)) {
								List<ProductInfo> temp = JSON.parseArray(
										json.getString("data"),
										ProductInfo.class);
								// Page 0 replaces the products, so a reload from the start does
								// not duplicate them; later pages append.
								if (page == 0) {
									pList.clear();
								}

								pList.addAll(temp);
								totalCount = json.getIntValue("total");
								// Before the first initView there is no adapter. The footer is
								// then set by initView from the same counts.
								if (sAdapter != null) {
									sAdapter.notifyDataSetChanged();
									if (pList.size() < totalCount) {
										showFooterView(FooterView.MORE);
									} else {
										showFooterView(FooterView.NO_MORE_DATA);
									}
								}
							} else if (page > 0) {
								page--;
								showFooterView(FooterView.MORE);
							}
						} catch (Exception e) {
							Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG)
									.show();
						}
					}

					@Override
					public void onNetError(int statusCode, String errorMessage) {
						showToast(errorMessage.toString());
						// The failed page is asked for again by the next load.
						if (page > 0) {
							page--;
							showFooterView(FooterView.MORE);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						loadingNextPage = false;
						mCircularProgressView.setVisibility(View.GONE);
						if (pList.size() == 0) {

							showReloadLayout(true, "网络请求错误,请点击刷新重试");
						} else {
							showReloadLayout(false);
						}
						// Builds the views after the first product response, so the grids start
						// with whatever data has arrived.
						if (pcAdapter == null) {
							initView();
						}
					}
				});
	}

	/**
	 * Posts the category request with only the device and version; onFinish then starts the
	 * product request.
	 */
	private void initProductCategory() {
		BaseRequest request = new BaseRequest();
		request.device = device;
		request.version = version;
		HttpUtilNew.getInstance().post("product/category/list", request,
				new HttpCallback() {

					@Override
					public void onSuccess(String responseContent) {
						Logger.log("HttpUtilNew", responseContent);
						try {
							JSONObject json = JSON.parseObject(responseContent);
							ResponseCode code = JSON.parseObject(
									json.getString("responseCode"),
									ResponseCode.class);
							if (("00000").equals(code.code)) {
								List<ProductCategory> temp = JSON.parseArray(
										json.getString("categoryList"),
										ProductCategory.class);
								// Categories are replaced, so a reload does not add them twice.
								list.clear();
								list.addAll(temp);
								// On the first load there is no adapter yet; initView later wraps
								// the already filled list.
								if (pcAdapter != null) {
									pcAdapter.notifyDataSetChanged();
								}

							}
						} catch (Exception e) {
							Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG)
									.show();
						}
					}

					@Override
					public void onNetError(int statusCode, String errorMessage) {
						showToast(errorMessage.toString());
					}

					@Override
					public void onFinish() {
						super.onFinish();
						initProductInfo();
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
	 * Reads the tag list cached under "ProductTagList" in preferences; a parse failure shows the
	 * reload layout.
	 */
	private void getLocationData() {
		String json = SharedPreferencesUtil.getInstance(mContext).getString(
				"ProductTagList");
		try {
			JSON.parseArray(json, ProductTag.class);
			list.clear();
			if (list.size() == 0) {
				showReloadLayout(true);
			} else {
				showReloadLayout(false);
				initProductInfo();
			}
		} catch (Exception e) {
			showReloadLayout(true);
		}
	}

	/**
	 * Writes under the same key that getLocationData reads.
	 */
	private void saveLocationData(String json) {
		SharedPreferencesUtil.getInstance(mContext).saveString(
				"ProductTagList", json);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header and position size+1 is the footer, so only positions 1 to size
		// map to products, at index position-1. With 3 products, positions 1 to 3 map to indexes 0
		// to 2.
		if (position != 0 && pList.size() != 0 && position <= pList.size()) {
			
			// A sourceType of 1 opens the native detail screen, and any other value opens the web
			// detail screen. Both get the product as a JSON "info" extra.
			if(pList.get(position -1).sourceType==1){
				Intent intent = new Intent(getActivity(),
						ProductDetialActivityNew.class);
				intent.putExtra("info", JSON.toJSONString(pList.get(position -1)));
				startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(),
						ProductDetialWebActitivty.class);
				intent.putExtra("info", JSON.toJSONString(pList.get(position -1)));
				startActivity(intent);
			}
			// Logs an analytics event that carries the product title.
			MobclickAgent.onEvent(mContext, "android_new_product_click",pList.get(position -1).title);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Nothing loads on scroll until the first page has products.
		if (pList.size() == 0) {
			return;
		}
		if (list.size() <= totalCount) {
			if (!loadingNextPage) {
				// Loads the next page when the visible end is within two items of the grid's item
				// count, which includes the header and footer, and is still below the server
				// total. Example: first 15 with 6 visible gives 21. With 20 products the grid
				// holds 22 items, so 21 >= 20 holds, and with a total of 45, 21 < 45 starts the
				// next page.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if ((lastInScreen >= (totalItemCount - 2))
						&& (lastInScreen < totalCount)) {
					loadingNextPage = true;
					page++;
					Logger.log("HttpUtilNew", "page=" + page);
					showFooterView(FooterView.LOADING);
					initProductInfo();
				}
			}

		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		savePCategoryInfo();
	}

	private void savePCategoryInfo() {
		SharedPreferencesUtil.getInstance(getActivity());
	}

	private void getPCategoryInfo() {
	}
}
