/*
 * Shows the recommended topic list in a pull-to-refresh list view, with a paging footer and an
 * auto-scrolling ad pager as its header. Views are built once in onActivityCreated; later
 * onCreateView calls return the cached root view and skip setup. Topic pages come from the
 * "magazine/list" request, and once it finishes the banner ads are also loaded if none are held
 * yet. Both lists are cached in SharedPreferences and read back when the network is down or a
 * request fails. The shared page and loadingNextPage state keeps the scroll and footer-click paths
 * from requesting a page while one is loading.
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
import com.cynovan.piece.android.activity.blditeal.RcdDetialActivityNew;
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
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页推荐列表
 */

public class RcdFragment extends BaseTABAFragment {

	/**
	 * viewPager轮播
	 */
	private List<AdInfo> adList;
	private MyViewPager mAdPager;
	private CirclePageIndicator mCIndicator;
	private Timer mTimer;
	/**
	 * Delay before the first ad auto-advance and the interval between later ones, in milliseconds.
	 */
	private final int timePeriod = 5000;
	/**
	 * Page the ad timer last moved to; it cycles 0 to 3.
	 */
	private int adPosition = 0;
	private View adView;
	private MainTopAdAdapter topAdAdapter;
	
	
	/**
	 * Set only when ad_open is "1" and the local version is at least the online version value.
	 */
	private boolean isOnlineOpen = false;
	/**
	 * Online ad_open value; "3" keeps the ad header out of the list and hidden.
	 */
	String openValue;

	/** 首页Listview适配器 */
	private BLTopicPicListAdapter mAdapter;

	/**
	 * Topics shown by mAdapter; cleared when page 0 loads and appended to by later pages.
	 */
	private List<TopicInfo> list;

	
	/** 获取fragment的视图 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView;
		// A retained root view means the widgets were already set up, so mUseOld tells
		// onActivityCreated to skip setup.
		if (fragmentBaseContainerView != null) {
			mUseOld = true;
			rootView = fragmentBaseContainerView;
		} else {
			mUseOld = false;
			fragmentBaseContainerView = inflater.inflate(R.layout.fra_tab_a_layout, null);
			rootView = fragmentBaseContainerView;

		}
		return rootView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!mUseOld) {
			getOnlineConfigAgent();
			initView();
			initListener();
		}
	}
	
	/**
	 * Reads ad_open and version from online config; e.g. ad_open "1" with online version "5" sets
	 * isOnlineOpen for local "6" and leaves it false for local "4".
	 */
	private void getOnlineConfigAgent(){
		openValue = OnlineConfigAgent.getInstance().getConfigParams(mContext, "ad_open");//1：开启
		String versionValue = OnlineConfigAgent.getInstance().getConfigParams(mContext, "version");//上线版本
		if("1".equals(openValue)){
			int onlineVersion = ToolUtil.stringToInt(versionValue);
			int locationVersion = ToolUtil.stringToInt(version);
			if(locationVersion>=onlineVersion){
				isOnlineOpen = true;
			}
		}
	}

	public void onResume() {
		super.onResume();
		// An empty list (first show, or every earlier load failed) starts a pull-to-refresh, which
		// resets page and loads page 0.
		if (list.size() == 0) {
			mListView.toRefreshing();
		}
	}

	/**
	 * 初始化标题和集图
	 */
	private void initView() {
		initNoDataAndNet();
		initTopTile();
		setTopTitleText("推荐");
		adList = new ArrayList<AdInfo>();
		initAdView();
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mFooterViewLoading = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_list_view_loading,
				null);

		
		// The ad header is added before the footer and adapter so it sits above the first topic.
		if (!"3".equals(openValue)) {
			mListView.addHeaderView(adView);
		}
		
		mListView.addFooterView(mFooterViewLoading);

		list = new ArrayList<TopicInfo>();
		mAdapter = new BLTopicPicListAdapter(getActivity(), list);
		mListView.setAdapter(mAdapter);
		// The footer stays hidden until the first load reports whether more pages exist.
		showFooterView(FooterView.HIDE_ALL);

	}

	/**
	 * 加载监听
	 */
	private void initListener() {

		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			public void onRefresh() {
				// Refresh restarts at page 0 so that onSuccess clears list before adding.
				page = 0;
				initData();
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging is checked only once scrolling stops.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

					// listview的滑动监听
					int totalCount = view.getCount();
					int subCount;
					// Loading starts when the last visible row is within the last five rows,
					// counted with headers and footer: with 25 rows subCount is 20, so a last
					// visible row of 21 to 24 triggers it.
					if (totalCount > 5) {
						subCount = totalCount - 5;
					} else {
						subCount = totalCount - 1;
					}

					if (view.getLastVisiblePosition() > subCount) {
						// 滑到底部且还有更多数据，并且没有正在加载下一页
						if (footerViewNow == FooterView.MORE && !loadingNextPage) {
							showFooterView(FooterView.LOADING);

							page++;
							initData();
						}
					}

				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Forwarded so the pull-to-refresh header can track scrolling.
				mListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

			}
		});

		mFooterViewLoading.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Tapping the footer requests the next page like reaching the bottom, but without
				// requiring the MORE state.
				if (!loadingNextPage) {
					showFooterView(FooterView.LOADING);
					page++;
					initData();
				}

			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts the header rows ahead of the data (the refresh header, and the ad
				// header unless ad_open is "3"), so position minus their count is the index into
				// list; a header row gives a negative index and the footer row list.size().
				int index = position - mListView.getHeaderViewsCount();
				if (index < 0 || list.size() <= index) {
					return;
				}
				Intent intent = new Intent(getActivity(), RcdDetialActivityNew.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The detail screen gets the whole list as JSON plus the tapped index.
				intent.putExtra("TopicInfo", JSON.toJSONString(list));
				intent.putExtra("position", index);
				startActivity(intent);
				// Logs the tapped topic as "category:title".
				MobclickAgent.onEvent(mContext, "android_article_click", list.get(index).categoryName + ":" +list.get(index).title);
				
			}
		});

		if (reloadButton != null) {
			// The reload button retries through the same refresh path as a pull.
			reloadButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					mListView.toRefreshing();

				}
			});
		}

	}

	/** 初始化数据 */
	private void initData() {
		// 判断手机网络是否存在
		if (ToolUtil.isConnectToNetwork(mContext)) {
			// Set before posting and cleared in onFinish, so scrolling or footer taps cannot start
			// another page meanwhile.
			loadingNextPage = true;
			BaseListRequest baseRequest = new BaseListRequest();
			baseRequest.page = page;
			baseRequest.size = pageSize;
			baseRequest.version = version;
			HttpUtilNew.getInstance().post("magazine/list", baseRequest, new HttpCallback() {

				public void onSuccess(String responseContent) {
					Logger.log("HttpUtilNew", responseContent);
					try {
						JSONObject json = JSON.parseObject(responseContent);
						ResponseCode code = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
						if ("00000".equals(code.code)) {
							List<TopicInfo> l = JSON.parseArray(json.getString("data"), TopicInfo.class);
							// Page 0 replaces the list; later pages append.
							if (page == 0) {
								list.clear();
							}
							list.addAll(l);
							totalCount = json.getIntValue("total");
							mAdapter.notifyDataSetChanged();
							// E.g. total 25 with 20 topics loaded shows MORE; once 25 are loaded
							// it shows NO_MORE_DATA.
							if (list.size() < totalCount) {
								showFooterView(FooterView.MORE);
							} else {
								showFooterView(FooterView.NO_MORE_DATA);

							}
							// Caches every loaded topic, not just this page, so offline reads
							// restore the whole list.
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
						showToast("解析异常");
					}
				}

				public void onNetError(int statusCode, String errorMessage) {
					showToast(errorMessage);
					// Falls back to the cached list, which replaces the pages loaded so far.
					getLocationData();

				}

				public void onFinish() {
					super.onFinish();
					mListView.onRefreshComplete();
					loadingNextPage = false;
					// Ads are requested after topics, and only while none are held, so later pages
					// and refreshes do not fetch them again.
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
			// Offline: show the cached topics and end the refresh animation, since no callback
			// will do it.
			getLocationData();
			mListView.onRefreshComplete();
			if (adList.size() == 0) {
				getAdData();
			}

		}

	}

	private void getLocationData() {
		String json = SharedPreferencesUtil.getInstance(mContext).getString("TopicInfoList");
		// An exception while parsing is swallowed; the reload layout and footer still follow the
		// size of list afterwards.
		try {
			List<TopicInfo> l = JSON.parseArray(json, TopicInfo.class);
			list.clear();
			list.addAll(l);
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
		if (list.size() == 0) {
			showReloadLayout(true);
		} else {
			showReloadLayout(false);
			// Cached topics show NO_MORE_DATA, so scrolling does not try to page while working
			// from the cache.
			showFooterView(FooterView.NO_MORE_DATA);
		}
	}
	
	private void saveAdLocationData(String json) {
		SharedPreferencesUtil.getInstance(mContext).saveString("AdInfoList", json);
	}
	private void getAdLocationData() {
		String json = SharedPreferencesUtil.getInstance(mContext).getString("AdInfoList");
		try {
			// Parse failures are swallowed and leave the ad header's visibility unchanged.
			List<AdInfo> l = JSON.parseArray(json, AdInfo.class);
			adList.clear();
			adList.addAll(l);
			topAdAdapter.notifyDataSetChanged();
			noAddata();
		} catch (Exception e) {
		}
	}
	
	private void noAddata(){
		if(adList.size() == 0){
			if (adView != null) {
				adView.setVisibility(View.GONE);
			}
		}
		// The header is hidden when ad_open is "3" or there are no ads, and shown otherwise.
		if ("3".equals(openValue) || adList.size() == 0) {
			adView.setVisibility(View.GONE);
		}else{
			adView.setVisibility(View.VISIBLE);
		}
	}
	
	private void saveLocationData(String json) {
		SharedPreferencesUtil.getInstance(mContext).saveString("TopicInfoList", json);
	}
	
	/**
	 * 首頁廣告
	 */

	private void initAdView() {
		adView = LayoutInflater.from(mContext).inflate(R.layout.main_top_ad_view, null);
		int lpWidth = ToolUtil.getScreenWidth(getActivity());
		// Header height is 7/10 of the screen width, e.g. 1080 px wide gives 756 px.
		AbsListView.LayoutParams adViewLp = new AbsListView.LayoutParams(lpWidth, lpWidth * 7 / 10);
		adView.setLayoutParams(adViewLp);
		mAdPager = (MyViewPager) adView.findViewById(R.id.ad_pager);
		topAdAdapter = new MainTopAdAdapter(RcdFragment.this.getChildFragmentManager(), adList);
		mAdPager.setAdapter(topAdAdapter);
		mCIndicator = (CirclePageIndicator) adView.findViewById(R.id.cindicator);
		mCIndicator.setViewPager(mAdPager);

		mCIndicator.setCurrentItem(0);
		// The timer is created once per fragment and cancelled in onDestroy.
		if(mTimer == null){
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {

				public void run() {
					// TimerTask runs off the UI thread, so the page change is posted to it, and
					// isAdded is checked again there because the fragment may detach in between.
					if (RcdFragment.this.isAdded()) {
						getActivity().runOnUiThread(new Runnable() {

							public void run() {
								if (RcdFragment.this.isAdded()) {
									if (adList.size() > 1) {
										adPosition++;
										// Cycles 1, 2, 3, 0 regardless of how many ads adList
										// holds.
										adPosition = adPosition % 4;
										mAdPager.setCurrentItem(adPosition, true);
									}
								}
							}
						});
					}

				}
			}, timePeriod, timePeriod);
		}
		

	}

	/**
	 * 头部轮播
	 */
	private void getAdData() {
		if (ToolUtil.isConnectToNetwork(mContext)) {
			BaseRequest baseRequest = new BaseRequest();
			baseRequest.version = version;
			baseRequest.device = device;
			HttpUtilNew.getInstance().post("bannerlist", baseRequest, new HttpCallback() {

				public void onSuccess(String responseContent) {
					Logger.log( "HttpUtilNew", responseContent);
					try {
						JSONObject json = JSON.parseObject(responseContent);
						ResponseCode code = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
						if ("00000".equals(code.code)) {
							List<AdInfo> l = JSON.parseArray(json.getString("data"), AdInfo.class);
							// Appended without clearing; getAdData is called only while adList is
							// empty.
							adList.addAll(l);
							// A single ad needs no page indicator.
							if (adList.size() == 1) {
								mCIndicator.setVisibility(View.GONE);
							} else {
								mCIndicator.setVisibility(View.VISIBLE);
							}
							topAdAdapter.notifyDataSetChanged();
							// Caches this response's ads for getAdLocationData.
							saveAdLocationData(JSON.toJSONString(l));
						} else {
							showToast( code.message);
						}
					} catch (Exception e) {
						showToast( "解析异常");
					}
				}

				public void onNetError(int statusCode, String errorMessage) {
					showToast( errorMessage);
					getAdLocationData();
				}

				public void onFinish() {
					super.onFinish();
					// Sets the header's visibility from the ads now held.
					noAddata();
				}
			});

		} else {
			getAdLocationData();
		}

	}

	/**
	 * Left empty; refreshing and paging go through the list view's own listeners.
	 */
	@Override
	public void toRefresh() {
	}

	@Override
	public void loadMore() {
	}

	@Override
	public void onDestroy() {
		// The ad timer lives as long as the fragment, so it stops here.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	private void reLayout(int nums, int adHeight){
	}


}
