/*
 * A single latest-feed list on a pull-to-refresh ListView with a footer view for paging. A pull
 * resets the page to 0. Scrolling to the end while idle, or tapping the footer, asks for the next
 * page. Each successful response is appended, or replaces the list for page 0, and the whole list
 * is then cached in shared preferences. On network error or when offline, the shown list is
 * replaced by that cache, and a failed page is stepped back so it can be asked for again.
 */
package com.cynovan.piece.android.fragment.maintab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.adapter.feed.FeedAdapter;
import com.cynovan.piece.android.fragment.BaseTABAFragment;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.feed.FeedInfo;
import com.cynovan.piece.android.modle.feed.HotFeedRequest;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.SharedPreferencesUtil;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.view.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class HotFeedFragment extends BaseTABAFragment {

	private FeedAdapter mAdapter;
	private List<FeedInfo> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the view inflated earlier, and mUseOld makes onActivityCreated skip the setup and
		// the initial refresh.
		if (fragmentBaseContainerView != null) {
			mUseOld = true;
			return fragmentBaseContainerView;
		}
		mUseOld = false;
		fragmentBaseContainerView = inflater.inflate(
				R.layout.fra_hot_feed_layout, null);
		return fragmentBaseContainerView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (!mUseOld) {
			initView();
			initListener();

			mListView.toRefreshing();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView() {
		list = new ArrayList<FeedInfo>();
		initNoDataAndNet();
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mFooterViewLoading = (RelativeLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.view_list_view_loading, null);
		mListView.addFooterView(mFooterViewLoading);
		mAdapter = new FeedAdapter(getActivity(), list, false,
				getChildFragmentManager());
		mListView.setAdapter(mAdapter);

		// The footer starts hidden. A successful load then sets it to MORE or NO_MORE_DATA.
		showFooterView(FooterView.HIDE_ALL);
	}

	private void initListener() {
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull always starts again from page 0, and the success handler then clears the
				// list before adding the first page.
				page = 0;
				initData();
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// The check runs only when scrolling stops. getCount includes any header and
				// footer rows. With getCount 20 the threshold is 15, so the next page loads once
				// position 16 or later is visible. Paging also needs the footer to be in the MORE
				// state and no load in flight.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int count = view.getCount();
					if (count>5){
						count-=5;
					}else{
						count--;
					}
					if (view.getLastVisiblePosition() > count && footerViewNow == FooterView.MORE
							&& !loadingNextPage) {

						showFooterView(FooterView.LOADING);
						page++;
						initData();
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mListView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		// A tap on the footer pages without the MORE-state check, so it is guarded only by
		// loadingNextPage.
		mFooterViewLoading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
				if (list.size() == 0 || list.size() == position - 2
						|| list.size() >= position - 2) {
					return;
				}
			}
		});

		if (reloadButton != null)
			reloadButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mListView.toRefreshing();
				}
			});
	}

	@Override
	public void toRefresh() {

	}

	@Override
	public void loadMore() {

	}

	private void initData() {
		if (ToolUtil.isConnectToNetwork(mContext)) {
			loadingNextPage = true;
			HotFeedRequest request = new HotFeedRequest();
			request.page = page;
			request.size = pageSize;
			request.version = version;
			request.device = device;

			if (UserInfoMannage.getInstance().hasLogined()) {
				request.memberId = UserInfoMannage.getInstance().getUser().id;
			}

			HttpUtilNew.getInstance().post("blog/listOfNew", request,
					new HttpCallback() {

						@Override
						public void onSuccess(String responseContent) {
							Logger.log("HttpUtilNew", responseContent);

							try {
								JSONObject json = JSON
										.parseObject(responseContent);
								ResponseCode code = JSON.parseObject(
										json.getString("responseCode"),
										ResponseCode.class);
								if ("00000".equals(code.code)) {
									List<FeedInfo> temp = JSON.parseArray(
											json.getString("data"),
											FeedInfo.class);
									// Page 0 replaces the list. Any later page is appended to it.
									if (page == 0) {
										list.clear();
									}
									list.addAll(temp);
									totalCount = json.getIntValue("total");
									mAdapter.notifyDataSetChanged();

									// Example: 20 of a total of 50 items loaded leaves the footer
									// on MORE, and 50 of 50 switches it to NO_MORE_DATA.
									if (list.size() < totalCount) {
										showFooterView(FooterView.MORE);
									} else {
										showFooterView(FooterView.NO_MORE_DATA);
									}
									saveLocationData(JSON.toJSONString(list));

								} else {
									showToast(code.message);
									// A rejected page is stepped back and the footer is set to
									// MORE again, so the same page can be asked for by scrolling
									// or by a tap.
									if (page > 0) {
										page--;
										showFooterView(FooterView.MORE);
									}
								}
								if (list.size() == 0)
									showReloadLayout(true);
								else
									showReloadLayout(false);
							} catch (Exception e) {
								showToast("解析异常");
							}

						}

						@Override
						public void onNetError(int statusCode,
								String errorMessage) {
							showToast(errorMessage);
							// On network error, the list is replaced by the cached items.
							getLocationData();
							if (page > 0) {
								page--;
								showFooterView(FooterView.MORE);
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Ends the pull-to-refresh state and clears the loading flag after
							// every outcome. With an empty list, the reload layout is shown.
							mListView.onRefreshComplete();
							loadingNextPage = false;
							if (list.size() == 0) {
								showReloadLayout(true);
							} else
								showReloadLayout(false);
						}
					});
		} else {
			getLocationData();
			if (page > 0) {
				page--;
				showFooterView(FooterView.MORE);
			}
			// When offline there is no callback, so the refresh state has to be ended here.
			mListView.onRefreshComplete();
		}
	}

	protected void getLocationData() {
		String str = SharedPreferencesUtil.getInstance(mContext).getString(
				"HotFeedInfo");
		try {
			// 缓存内容是 saveLocationData 保存的列表 JSON 数组
			List<FeedInfo> temp = JSON.parseArray(str, FeedInfo.class);
			// The cache holds the whole list, so it replaces what is shown.
			if (temp != null) {
				list.clear();
			}
			list.addAll(temp);
			mAdapter.notifyDataSetChanged();
			// After loading from the cache, the footer is hidden, so cached items offer no paging
			// until a refresh succeeds.
			showFooterView(FooterView.HIDE_ALL);
		} catch (Exception e) {

		}
	}

	/**
	 * Called after each successful load with the whole list so far, so the cache always holds
	 * every page loaded since the last page-0 load.
	 */
	protected void saveLocationData(String jsonString) {
		SharedPreferencesUtil.getInstance(mContext).saveString("HotFeedInfo",
				jsonString);
	}
}
