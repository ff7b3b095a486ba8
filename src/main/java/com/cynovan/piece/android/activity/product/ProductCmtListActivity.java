/*
 * Shows a paged, pull-to-refresh list of comments for one product, which arrives as JSON in the
 * "info" intent extra. onCreate parses the product, builds the list with its loading footer and
 * wires the listeners. onResume starts a refresh, which sets page to 0 and calls initData.
 * Scrolling near the end or tapping the footer increments page and calls initData again. Each
 * successful response either replaces or extends the shared list shown by the adapter. page,
 * pageSize, totalCount, loadingNextPage and footerViewNow are inherited from the base activity,
 * and the in-flight flag keeps page loads from overlapping.
 */
package com.cynovan.piece.android.activity.product;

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
import com.cynovan.piece.android.adapter.product.ProductCmtAdapter;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.product.ProductCmtInfo;
import com.cynovan.piece.android.modle.product.ProductCmtListRequest;
import com.cynovan.piece.android.modle.product.ProductInfo;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.view.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ProductCmtListActivity extends BaseCommenFragmentActivity {

	public ProductInfo info;
	private List<ProductCmtInfo> list;
	private ProductCmtAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_product_cmt_layout);

		getPartentData();
		initView();
		initListener();
	}

	/**
	 * If parsing throws, the exception is swallowed and info stays null, so initData shows the
	 * reload layout instead of sending a request.
	 */
	private void getPartentData() {
		String infoJson = getIntent().getStringExtra("info");
		try {
			info = JSON.parseObject(infoJson, ProductInfo.class);
		} catch (Exception e) {

		}
	}

	private void initListener() {
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh restarts at page 0; the success handler clears the list only for that
				// page.
				page = 0;
				initData();
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int count = view.getCount();
					// Example: with 20 rows the threshold is 15, so loading starts once the last
					// visible position passes 15; with 3 rows it is 2, the last index. The count
					// includes the footer added in initView.
					int lastPostion = count > 5 ? count - 5 : count - 1;
					if (view.getLastVisiblePosition() > lastPostion) {
						// Loads only when the footer offers more and no request is in flight, so
						// repeated idle events cannot advance page twice.
						if (footerViewNow == FooterView.MORE
								&& !loadingNextPage) {
							showFooterView(FooterView.LOADING);
							page++;
							initData();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Scroll events are passed on to the list's own onScroll handler.
				mListView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		mFooterViewLoading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the loading footer also loads the next page, guarded by the same
				// in-flight flag.
				if (!loadingNextPage) {
					showFooterView(FooterView.LOADING);
					page++;
					initData();
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (list.size() == 0 || list.size() == position - 2) {
					return;
				}
				if (list.size() < position - 2) {
					return;// 如果是刷新或加载
				}
			}
		});

		if (reloadButton != null) {
			reloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reloads go through the list's refreshing state instead of calling initData
					// directly.
					mListView.toRefreshing();
				}
			});
		}
	}

	private void initView() {
		initTopTile();
		leftBtn.setVisibility(View.VISIBLE);
		setTopTitleText("商品评论");
		initNoDataAndNet();

		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mFooterViewLoading = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.view_list_view_loading, null);
		mListView.addFooterView(mFooterViewLoading);

		list = new ArrayList<>();
		mAdapter = new ProductCmtAdapter(this, list);
		mListView.setAdapter(mAdapter);

		// The footer stays hidden until a response shows whether more rows exist.
		showFooterView(FooterView.HIDE_ALL);
	}

	@Override
	public void onRightBtnClick() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the screen reloads from the first page.
		mListView.toRefreshing();
	}

	protected void initData() {
		if (info == null) {
			showReloadLayout(true, "商品信息有误无法获取评论");
			return;
		}
		if (!ToolUtil.isConnectToNetwork(mContext)) {
			// No request is sent on this path, so no onFinish callback will stop the pull
			// indicator; it is stopped here.
			mListView.onRefreshComplete();
			showReloadLayout(true, "网络连接错误,请点击刷新重试");
			// The page not asked for is asked for again by the next load.
			if (page > 0) {
				page--;
				showFooterView(FooterView.MORE);
			}
			return;
		}
		// Set before posting and cleared only in onFinish, which blocks further page loads until
		// the response ends.
		loadingNextPage = true;

		ProductCmtListRequest request = new ProductCmtListRequest();
		request.page = page;
		request.size = pageSize;
		request.productId = info.id;
		HttpUtilNew.getInstance().post("product/comment/list", request,
				new HttpCallback() {
					@Override
					public void onSuccess(String responseContent) {
						Logger.log("HttpUtilNew", responseContent);
						try {
							JSONObject json = JSON.parseObject(responseContent);
							ResponseCode code = JSON.parseObject(
									json.getString("responseCode"),
									ResponseCode.class);
							if ("00000".equals(code.code)) {
								List<ProductCmtInfo> temp = JSON.parseArray(
										json.getString("data"),
										ProductCmtInfo.class);
								// Example: a page 0 response replaces the rows, while a page 2
								// response is appended after the rows already loaded.
								if (page == 0) {
									list.clear();
								}
								list.addAll(temp);
								totalCount = json.getIntValue("total");
								mAdapter.notifyDataSetChanged();

								// Example: with a total of 45 and 40 rows loaded, the footer
								// offers more; once 45 are loaded, it is hidden.
								if (list.size() < totalCount) {
									showFooterView(FooterView.MORE);
								} else {
									showFooterView(FooterView.HIDE_ALL);
								}
							} else {
								showToast(code.message);
								// The failed page is asked for again by the next load.
								if (page > 0) {
									page--;
									showFooterView(FooterView.MORE);
								}
							}
						} catch (Exception e) {
							showToast("解析异常");
						}
					}

					@Override
					public void onNetError(int statusCode, String errorMessage) {
						showToast(errorMessage);
						showReloadLayout(true, "网络请求错误,请点击刷新重试");
						// Same rollback as the offline case, so the next load asks for the failed
						// page again.
						if (page > 0) {
							page--;
							showFooterView(FooterView.MORE);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mListView.onRefreshComplete();
						loadingNextPage = false;
						// The final reload layout depends only on the list: with rows it is
						// hidden, and with none the no-comments text is shown.
						if (list.size() == 0) {
							showReloadLayout(true, "该商品还没有评论");
						} else {
							showReloadLayout(false);
						}
					}
				});

	}
}
