/*
 * Shows a pull-to-refresh list of topics from the "magazine/list" endpoint, with a swiping banner
 * of ads from "bannerlist" as the list header. The view is inflated once and kept, so setup runs
 * only on first creation, and onResume starts a refresh whenever the topic list is empty. Every
 * refresh or page request goes through initData, which replaces or appends topics, picks the
 * footer state from the server total and caches the list in shared preferences; offline or on a
 * network error the cached copy is shown instead. Banner ads load after a topic request while none
 * are held, and a Timer advances the pager every five seconds until onDestroy.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.blditeal.RcdActivity;
import com.cynovan.piece.android.adapter.BLTopicPicListAdapter;
import com.cynovan.piece.android.adapter.MainTopAdAdapter;
import com.cynovan.piece.android.fragment.BaseTABAFragment;
import com.cynovan.piece.android.modle.BaseListRequest;
import com.cynovan.piece.android.modle.BaseRequest;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.ad.AdInfo;
import com.cynovan.piece.android.modle.topic.TopicInfo;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.SharedPreferencesUtil;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.view.MyViewPager;
import com.cynovan.piece.android.view.listview.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TabAFragment extends BaseTABAFragment {

	/**
	 * The same list instance is handed to the adapter, so it is only ever cleared and refilled in
	 * place; assigning a new list would leave the adapter showing the old one.
	 */
	private List<TopicInfo> list;
	private BLTopicPicListAdapter mAdapter;

	/**
	 * Also shared with the banner adapter by reference. getAdData is only called while it is
	 * empty, so its appends fill an empty list.
	 */
	private List<AdInfo> adList;
	private MainTopAdAdapter topAdAdapter;
	private View adView;
	private MyViewPager mAdPager;
	private CirclePageIndicator mCIndicator;
	private Timer mTimer;
	/**
	 * Used as both the first delay and the repeat period of the banner timer, in milliseconds.
	 */
	private final int timePeriod = 5000;
	/**
	 * Current banner page; the timer keeps it in the range 0 to 3.
	 */
	private int adPosition = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view re-creation. mUseOld tells onActivityCreated not
		// to run setup again, which would add the header and footer a second time and register
		// duplicate listeners.
		if (fragmentBaseContainerView != null) {
			mUseOld = true;
			return fragmentBaseContainerView;
		}
		mUseOld = false;
		fragmentBaseContainerView = inflater.inflate(R.layout.fra_tab_a_layout,
				null);
		return fragmentBaseContainerView;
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
		// An empty list means nothing has loaded yet or the last load gave nothing. The one-second
		// delay lets the list finish layout before the refresh header is shown, and the activity
		// check skips this if the fragment was detached in the meantime.
		if (list.size() == 0) {
			mListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mListView.toRefreshing();
							}
						});
					}
				}
			}, 1000);
		}
	}

	private void initView() {
		initNoDataAndNet();
		// adList must exist before initAdView, because the banner adapter is built on it.
		adList = new ArrayList<AdInfo>();
		initAdView();

		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mFooterViewLoading = (RelativeLayout) LayoutInflater.from(
				this.getActivity()).inflate(R.layout.view_list_view_loading,
				null);
		// The ad banner is the header row, and the topic rows follow it.
		mListView.addHeaderView(adView);
		mListView.addFooterView(mFooterViewLoading);
		list = new ArrayList<TopicInfo>();
		mAdapter = new BLTopicPicListAdapter(getActivity(), list);
		mListView.setAdapter(mAdapter);
		// The footer stays hidden until the first response chooses MORE or NO_MORE_DATA.
		showFooterView(FooterView.HIDE_ALL);
	}

	private void initListener() {
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// A pull always restarts from page 0, and initData clears the list when it sees
				// page 0.
				page = 0;
				initData();
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 判断是否能加载下一页
					int count = view.getCount();
					// The threshold sits five rows before the end of the list, which counts header
					// and footer rows too. For example, getCount() of 25 gives 20, so paging
					// starts once the last visible position passes 20. Short lists use the last
					// row: getCount() of 4 gives 3.
					if (count > 5) {
						count = count - 5;
					} else {
						count = count - 1;
					}
					// Paging only starts when the footer says more data exists and no request is
					// running, so a fling cannot request the same page twice.
					if (view.getLastVisiblePosition() > count
							&& footerViewNow == FooterView.MORE
							&& loadingNextPage == false) {
						showFooterView(FooterView.LOADING);
						page++;
						initData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Passed on so the pull-to-refresh list can still track its own header state while
				// this listener is installed.
				mListView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		mFooterViewLoading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike scrolling, a tap on the footer does not check footerViewNow, so it also
				// requests a page when the footer shows another state.
				if (loadingNextPage == false) {
					// 如果在加载下一页，不继续
					showFooterView(FooterView.LOADING);
					page++;
					initData();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Topics start at list position 2, so position - 2 indexes list. Clicks on the two
				// header rows or at or past list.size(), such as the footer, are ignored.
				if (position >= 2 && list.size() != 0 && list.size() != position - 2
						&& list.size() >= position - 2) {
					Intent i = new Intent(getActivity(), RcdActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.putExtra("TopicInfo",
							JSON.toJSONString(list.get(position - 2)));
					startActivity(i);
					MobclickAgent
							.onEvent(mContext, device + "_article_click",
									list.get(position - 2).categoryName + ":"
											+ list.get(position - 2).title);
				}
			}
		});

		if (reloadButton != null) {
			reloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reload goes through the refresh state, so its listener resets page to 0 and
					// calls initData.
					mListView.toRefreshing();
				}
			});
		}
	}

	@Override
	public void toRefresh() {
	}

	@Override
	public void loadMore() {
	}

	private void initData() {
		if (ToolUtil.isConnectToNetwork(mContext)) {
			// Set before the request and cleared only in onFinish, so scroll and footer paging
			// stay blocked until the response is handled.
			loadingNextPage = true;
			BaseListRequest request = new BaseListRequest();
			request.page = page;
			request.size = pageSize;
			request.version = version;
			HttpUtilNew.getInstance().post("magazine/list",
					JSON.toJSONString(request), new HttpCallback() {
						@Override
						public void onSuccess(String responseContent) {
							Logger.log("HttpUtilNew", responseContent);
							try {
								JSONObject json = JSON
										.parseObject(responseContent);
								ResponseCode code = JSON
										.parseObject(
												json.getString("responseCode"),
												ResponseCode.class);
								// Only the code "00000" takes the data branch; any other code
								// shows its message as a toast and leaves the list unchanged.
								if ("00000".equals(code.code)) {
									List<TopicInfo> temp = JSON.parseArray(
											json.getString("data"),
											TopicInfo.class);
									if (page == 0) {
										list.clear();
									}
									list.addAll(temp);
									totalCount = json.getIntValue("total");
									mAdapter.notifyDataSetChanged();
									// The footer state comes from comparing the count held with
									// the server total. For example, 20 topics held against a
									// total of 35 shows MORE, while 35 of 35 shows NO_MORE_DATA.
									if (list.size() < totalCount) {
										showFooterView(FooterView.MORE);
									} else {
										showFooterView(FooterView.NO_MORE_DATA);
									}

									// The whole accumulated list is cached, not just this page, so
									// the offline view matches what was last shown.
									saveLocationData(JSON.toJSONString(list));
								} else {
									showToast(code.message);
								}

								if (list.size() == 0) {
									showReloadLayout(true);
								} else {
									showReloadLayout(false);
								}
							} catch (Exception e) {
								// Any parse error, such as a missing responseCode, ends in this
								// fixed toast; onFinish still runs afterwards to reset the loading
								// state.
								showToast("解析异常");
							}
						}

						@Override
						public void onNetError(int statusCode,
								String errorMessage) {
							showToast(errorMessage);
							getLocationData();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							mListView.onRefreshComplete();
							loadingNextPage = false;

							// Banner ads are requested after a topic request, and only while none
							// are held.
							if (adList.size() == 0) {
								getAdData();
							}

							if (list.size() == 0) {
								showReloadLayout(true);
							} else {
								showReloadLayout(false);
							}
						}
					});
		} else {
			getLocationData();
			// Without a network there is no callback to end the refresh, so it is ended here
			// directly.
			mListView.onRefreshComplete();

			if (adList.size() == 0) {
				getAdData();
			}
		}
	}

	private void getLocationData() {
		String json = SharedPreferencesUtil.getInstance(mContext).getString(
				"TopicInfoList");
		try {
			// If the cache cannot be parsed, the exception is swallowed and the list keeps
			// whatever it held before.
			List<TopicInfo> temp = JSON.parseArray(json, TopicInfo.class);
			list.clear();
			list.addAll(temp);
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {

		}

		if (list.size() == 0) {
			showReloadLayout(true);
		} else {
			showReloadLayout(false);
			// Cached data cannot be paged further, so the footer blocks scroll paging.
			showFooterView(FooterView.NO_MORE_DATA);
		}
	}

	private void saveAdLocationData(String json) {
		SharedPreferencesUtil.getInstance(mContext).saveString("AdInfoList",
				json);
	}

	private void getAdLocationData() {
		String json = SharedPreferencesUtil.getInstance(mContext).getString(
				"AdInfoList");
		try {
			List<AdInfo> temp = JSON.parseArray(json, AdInfo.class);
			adList.clear();
			adList.addAll(temp);
			topAdAdapter.notifyDataSetChanged();
		} catch (Exception e) {

		}
	}

	private void saveLocationData(String json) {
		SharedPreferencesUtil.getInstance(mContext).saveString(
				"TopicInfoList", json);
	}

	private void initAdView() {
		adView = LayoutInflater.from(mContext).inflate(
				R.layout.main_top_ad_view, null);
		int lpWidth = ToolUtil.getScreenWidth(getActivity());
		// The banner is as wide as the screen and half as tall, for example 1080 by 540 pixels.
		adView.setLayoutParams(new AbsListView.LayoutParams(lpWidth, lpWidth / 2));
		mAdPager = (MyViewPager) adView.findViewById(R.id.ad_pager);
		topAdAdapter = new MainTopAdAdapter(getChildFragmentManager(), adList);
		mAdPager.setAdapter(topAdAdapter);
		mCIndicator = (CirclePageIndicator) adView.findViewById(R.id.cindicator);
		mCIndicator.setViewPager(mAdPager);
		mCIndicator.setCurrentItem(0);

		if (mTimer == null) {
			mTimer = new Timer();
			// TimerTask runs on a background thread, so the page change is posted to the UI
			// thread. isAdded is checked again there because the fragment can detach between the
			// two steps.
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (isAdded()) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isAdded() && adList.size() > 1) {
									adPosition++;
									// Pages cycle 0, 1, 2, 3 and then back to 0, for example from
									// 3 to 0, and this only happens while more than one ad is
									// held.
									adPosition = adPosition % 4;
									mAdPager.setCurrentItem(adPosition, true);
								}
							}
						});
					}
				}
			}, timePeriod, timePeriod);
		}
	}

	@Override
	public void onDestroy() {
		// The banner timer lives as long as the fragment, so it stops here.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	private void reLayout(int nums, int height) {

	}

	private void  getAdData() {
		if (ToolUtil.isConnectToNetwork(mContext)) {
			BaseRequest request = new BaseRequest();
			request.version = version;
			request.device = device;
			HttpUtilNew.getInstance().post("bannerlist",
					JSON.toJSONString(request), new HttpCallback() {
						@Override
						public void onSuccess(String responseContent) {
							Logger.log("HttpUtilNew", responseContent);
							try {
								JSONObject json = JSON
										.parseObject(responseContent);
								ResponseCode code = JSON
										.parseObject(
												json.getString("responseCode"),
												ResponseCode.class);
								if ("00000".equals(code.code)) {
									List<AdInfo> temp = JSON.parseArray(
											json.getString("data"),
											AdInfo.class);
									// Ads are added to the list the banner adapter already reads,
									// and only this response is cached.
									adList.addAll(temp);
									topAdAdapter.notifyDataSetChanged();
									saveAdLocationData(JSON.toJSONString(temp));

								} else {
									showToast(code.message);
								}
							} catch (Exception e) {
								showToast("解析异常");
							}
						}

						@Override
						public void onNetError(int statusCode,
								String errorMessage) {
							showToast(errorMessage);
							// On a network error, the ads last cached are shown instead.
							getAdLocationData();
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} else {
			getAdLocationData();
		}
	}
}
