/*
 * Home screen that shows topics in a pull-to-refresh list, loads them page by page and falls back
 * to a locally cached copy. onCreate builds the views, wires the listeners, then starts a refresh,
 * whose listener resets page to 0 and calls initData. initData posts the page request, merges the
 * result into list, saves the whole list to SharedPreferences and sets the footer state. Scrolling
 * near the end or tapping the footer fetches the next page, while loadingNextPage blocks
 * overlapping requests. On a network error or with no connection, the cached list is shown
 * instead.
 */
package com.cynovan.piece.android.activity;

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
import com.cynovan.piece.android.activity.blditeal.BLTopicDetialActivity;
import com.cynovan.piece.android.activity.menu.MainMenuActivity;
import com.cynovan.piece.android.adapter.BLTopicPicListAdapter;
import com.cynovan.piece.android.adapter.MainTopAdAdapter;
import com.cynovan.piece.android.modle.BaseListRequest;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.topic.TopicInfo;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.SharedPreferencesUtil;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.view.MyViewPager;
import com.cynovan.piece.android.view.listview.PullToRefreshListView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 主界面
 * 
 */
public class MainActivity extends BaseCommenFragmentActivity {
	private MyViewPager mAdPager;
	private CirclePageIndicator mCIndicator;
	private View adView;
	private BLTopicPicListAdapter mAdapter;
	/**
	 * Shared by mAdapter, so every change must be followed by notifyDataSetChanged.
	 */
	private List<TopicInfo> list;
	private MainTopAdAdapter topAdAdapter;
	private Timer mTimer;
	/**
	 * Milliseconds before the first ad page flip and between later flips.
	 */
	private final int timePeriod = 5000;
	private int adPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		initListener();
		mListView.toRefreshing();
	}

	private void initView() {
		initTopTile();
		setTitle("一件");
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.top_more_selected);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mFooterViewLoading = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.view_list_view_loading, null);
		mListView.addFooterView(mFooterViewLoading);
		list = new ArrayList<TopicInfo>();
		mAdapter = new BLTopicPicListAdapter(this, list);
		mListView.setAdapter(mAdapter);
		showFooterView(FooterView.HIDE_ALL);
	}

	private void initAdView() {
		adView = LayoutInflater.from(mContext).inflate(
				R.layout.main_top_ad_view, null);
		int lpWidth = ToolUtil.getScreenWidth(this);
		// The banner is half as tall as the screen is wide, for example 1080 wide gives 540 high.
		adView.setLayoutParams(new AbsListView.LayoutParams(lpWidth, lpWidth / 2));
		mAdPager = (MyViewPager) adView.findViewById(R.id.ad_pager);
		mAdPager.setAdapter(topAdAdapter);
		mCIndicator = (CirclePageIndicator) adView.findViewById(R.id.cindicator);
		mCIndicator.setViewPager(mAdPager);
		mCIndicator.setCurrentItem(0);
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The timer fires on a background thread, so the page change is posted to the
					// UI thread and the finishing check is repeated there.
					if (!isFinishing()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!isFinishing()) {
									adPosition++;
									// Cycles through pages 0 to 3: from 3 it increments to 4 and
									// wraps to 0.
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

	private void initListener() {
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示菜单
				Intent intent = new Intent(MainActivity.this,
						MainMenuActivity.class);
				startActivity(intent);
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Page 0 makes initData clear the list before adding results, so a refresh
				// replaces the data rather than appending to it.
				page = 0;
				initData();
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 滚动停止
					int count = view.getCount();
					// Sets the trigger row: with 30 rows, a last visible position above 25 loads
					// more. With 4 rows the threshold is 3, so only the last row triggers it.
					if (count > 5) {
						count = count - 5;
					} else {
						count = count - 1;
					}
					if (view.getLastVisiblePosition() > count) {// 判断是否滚到最后一行
						// Only the MORE footer state allows paging, so NO_MORE_DATA and a running
						// request both stop further loads.
						if (footerViewNow == FooterView.MORE
								&& !loadingNextPage) {// 判断是否还有更多
							showFooterView(FooterView.LOADING);
							page++;
							initData();
						}
					}
				}
			}
		});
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
				// List rows start at position 1, so position - 1 indexes list. When position - 1
				// equals list.size() the row is the loading footer, which is skipped.
				if (position >= 1 && list.size() != position - 1) {
					if (list.size() >= position - 1) {
						Intent intent = new Intent(MainActivity.this,
								BLTopicDetialActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("TopicInfo",
								JSON.toJSONString(list.get(position - 1)));
						startActivity(intent);
					}
				}
			}
		});
	}

	private void initData() {
		if (ToolUtil.isConnectToNetwork(mContext)) {
			// Set before posting and cleared in onFinish. The scroll and footer listeners check it
			// to avoid sending a second page request.
			loadingNextPage = true;
			BaseListRequest request = new BaseListRequest();
			request.page = page;
			request.size = pageSize;
			request.version = version;
			HttpUtilNew.getInstance().post("topic/getTopicList", request,
					new HttpCallback() {
						@Override
						public void onSuccess(String content) {
							Logger.log("HttpUtilNew", content);
							try {
								JSONObject reponseJson = JSON
										.parseObject(content);
								ResponseCode code = JSON
										.parseObject(
												reponseJson
														.getString("responseCode"),
												ResponseCode.class);
								if ("00000".equals(code.code)) {
									List<TopicInfo> temp = JSON.parseArray(
											reponseJson.getString("data"),
											TopicInfo.class);
									// Only the first page clears the list, and later pages append.
									// For example, 20 loaded of a "total" of 45 leaves the MORE
									// footer showing.
									if (page == 0) {
										list.clear();
									}
									list.addAll(temp);
									totalCount = reponseJson.getIntValue("total");
									mAdapter.notifyDataSetChanged();
									// The whole accumulated list is cached under "TopicInfoList",
									// not just the page just received.
									saveLocationData(JSON.toJSONString(list));
									if (list.size() < totalCount) {// 判断是否还有更多的数据
										showFooterView(FooterView.MORE);
									} else {
										showFooterView(FooterView.NO_MORE_DATA);
									}
								} else {
									showToast(code.message);
								}
							} catch (Exception e) {
								showToast("解析异常");
							}
						}

						@Override
						public void onNetError(int statusCode, String error) {
							showToast(error);
							// Network errors replace the list with the cached copy, so topics
							// already loaded are swapped for the last saved list.
							getLocationData();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							mListView.onRefreshComplete();
							loadingNextPage = false;
						}
					});
		} else {
			getLocationData();
			mListView.onRefreshComplete();
		}
	}

	private void getLocationData() {
		String json = SharedPreferencesUtil.getInstance(mContext).getString(
				"TopicInfoList");
		try {
			List<TopicInfo> temp = JSON.parseArray(json, TopicInfo.class);
			// The cached list replaces the current one, and the footer is set to NO_MORE_DATA
			// because cached data cannot be paged. A missing or bad cache throws before clear,
			// which leaves the list as it was.
			list.clear();
			list.addAll(temp);
			mAdapter.notifyDataSetChanged();
			showFooterView(FooterView.NO_MORE_DATA);
		} catch (Exception e) {
		}
	}

	private void saveLocationData(String json) {
		SharedPreferencesUtil.getInstance(mContext).saveString("TopicInfoList",
				json);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 5 with result code 1 only redraws the existing rows. No data is fetched
		// again.
		if (requestCode == 5 && resultCode == 1) {
			if (!isFinishing()) {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onRightBtnClick() {

	}
}
