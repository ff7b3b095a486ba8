/*
 * A two-tab feed screen whose single RecyclerView adapter shows either the latest-feed list or the
 * followed-feed list, depending on isHotFeed. Each tab keeps its own item list, page counter and
 * has-more flag, and the tab buttons swap which list is handed to the adapter. Scrolling near the
 * end asks the shown tab for its next page. Both tabs share loadingNextPage and totalCount. Each
 * load posts a page request, appends to that tab's list, or clears it first for page 0, and steps
 * the page counter back when the request fails.
 */
package com.cynovan.piece.android.fragment.maintab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.adapter.feed.FeedRecyclerViewAdapter;
import com.cynovan.piece.android.fragment.BaseTABAFragment;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.BaseListRequest;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.feed.FeedInfo;
import com.cynovan.piece.android.modle.feed.HotFeedRequest;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.view.listview.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FollowFeedFragmentOld extends BaseTABAFragment {
	// 标记当前是否查看最新动态
	private boolean isHotFeed = true;

	private View no_follow_feed;
	private TextView no_follow_feed_btn;
	private TextView no_follow_feed_toast;

	private TextView newFeedBtn;
	private TextView followFeedBtn;
	// 最新动态数据
	private List<FeedInfo> hotFeeds;
	// 关注动态数据
	private List<FeedInfo> fFeeds;
	// 关注feed页数
	private int fpage = 0;
	// 最新feed页数
	private int hpage = 0;
	// 最新动态 / 关注动态 是否还有下一页
	private boolean isMore = false;
	private boolean fIsMore = false;
	FeedRecyclerViewAdapter mAdapter;
	RecyclerView.LayoutManager layoutManager;
	RecyclerView recyclerView ;

	/**
	 * The inflated view is kept in fragmentBaseContainerView and returned again when the view is
	 * recreated. mUseOld then tells onActivityCreated to skip setup, so listeners and data are not
	 * set up twice.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (fragmentBaseContainerView != null) {
			mUseOld = true;
			return fragmentBaseContainerView;
		}
		mUseOld = false;
		fragmentBaseContainerView = inflater.inflate(R.layout.fra_follow_feed_layout, null);
		return fragmentBaseContainerView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (!mUseOld) {
			initView();
			initListener();
			initHotFeedData();
		}

	}

	/**
	 * When the follow tab is showing, this re-checks login through followPage on every resume. A
	 * login done in LoginActivity, opened from the prompt button, therefore takes effect on
	 * return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!isHotFeed) {
			followPage();
		}
	}

	// 跳转到关注页
	private void followPage() {
		if (UserInfoMannage.getInstance().hasLogined()) {
			no_follow_feed.setVisibility(View.GONE);
			// The adapter shows the follow list; only an empty list triggers a load. Resetting
			// fpage to 0 makes the response clear the list rather than append to it.
			mAdapter.setDate(fFeeds);
			if (fFeeds.size() == 0) {
				fpage = 0;
				initFollowData();
			}
		} else {
			// When logged out, the adapter gets the follow list and false, the same value the load
			// path passes once every item is loaded.
			mAdapter.setIsNotMore(false);
			mAdapter.setDate(fFeeds);
			showNotLoginView();
		}
	}

	// 未登录提示
	private void showNotLoginView() {
		no_follow_feed.setVisibility(View.VISIBLE);
		no_follow_feed_toast.setText(R.string.no_login_feed_toast);
		no_follow_feed_btn.setText(R.string.no_login_feed_login);
	}

	// 没有关注feed数据提示
	private void showNotDataView() {
		no_follow_feed.setVisibility(View.VISIBLE);
		no_follow_feed_toast.setText(R.string.no_follow_feed_toast);
		no_follow_feed_btn.setText(R.string.no_follow_feed_f);
	}

	// 隐藏提示界面
	private void hideNotDataView() {
		no_follow_feed.setVisibility(View.GONE);
	}

	private void initView() {
		initNoDataAndNet();
		hotFeeds = new ArrayList<FeedInfo>();
		fFeeds = new ArrayList<FeedInfo>();
		no_follow_feed = findViewById(R.id.no_follow_feed);
		no_follow_feed_btn = (TextView) findViewById(R.id.no_follow_feed_btn);
		no_follow_feed_toast = (TextView) findViewById(R.id.no_follow_feed_toast);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		// The adapter keeps a list of its own, which setDate fills from the shown tab's list.
		mAdapter = new FeedRecyclerViewAdapter(getActivity(),getChildFragmentManager(),new ArrayList<FeedInfo>());
		recyclerView.setAdapter(mAdapter);
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

			}
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Starts the next page ahead of the end. With 20 items the threshold is 15, so
				// loading begins once index 14 is visible. With 4 items the threshold is 3, so it
				// begins at index 2. onScrolled fires repeatedly, so loadingNextPage stops
				// duplicate requests and the shown tab's isMore or fIsMore stops paging past the
				// total.
				int lastVisibleItem = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
				int count = mAdapter.getItemCount();
				if (count>5){
					count-=5;
				}else{
					count--;
				}
				// The has-more flag is chosen by the shown tab, so paging one tab never reads the
				// other tab's state. Because loadingNextPage is shared, a load in flight on either
				// tab blocks paging on both.
				if (lastVisibleItem+1>=count && (isHotFeed ? isMore : fIsMore) && !loadingNextPage){
					if (isHotFeed) {
						hpage++;
						initHotFeedData();
					} else {
						fpage++;
						initFollowData();
					}
				}
			}
		});

		newFeedBtn = (TextView) findViewById(R.id.new_feed_btn);
		followFeedBtn = (TextView) findViewById(R.id.follow_feed_btn);
		newFeedBtn.setSelected(true);
		followFeedBtn.setSelected(false);
	}

	private void initListener() {
		// The event label records which tab was picked. hotFeedPage does nothing when the latest
		// tab is already shown.
		newFeedBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "android_child_tab_feed", "最新动态");
				hotFeedPage();
			}
		});

		followFeedBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a switch from the latest tab does any work, so repeated taps on an already
				// selected follow tab are ignored.
				if (isHotFeed) {
					followPage();
					isHotFeed = false;
					newFeedBtn.setSelected(false);
					followFeedBtn.setSelected(true);
				}
				MobclickAgent.onEvent(mContext, "android_child_tab_followed_feed", "关注动态");
			}
		});

		// The same button serves both prompts. When logged in it is the no-data prompt and leads
		// to the latest tab. When logged out it opens the login screen.
		no_follow_feed_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserInfoMannage.getInstance().hasLogined()) {
					hotFeedPage();
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		});

		if (reloadButton != null)
			reloadButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
	}

	/**
	 * Shows the cached latest list right away and reloads from page 0 only when nothing has been
	 * fetched yet.
	 */
	private void hotFeedPage() {
		if (!isHotFeed) {
			hideNotDataView();
			mAdapter.setDate(hotFeeds);
			if (hotFeeds.size() == 0) {
				hpage = 0;
				initHotFeedData();
			}
			isHotFeed = true;
			newFeedBtn.setSelected(true);
			followFeedBtn.setSelected(false);
		}
	}

	protected void initFollowData() {

		if (ToolUtil.isConnectToNetwork(mContext)) {
			loadingNextPage = true;
			// Example: if fpage is 2, the page-2 request is sent with pageSize items per page.
			BaseListRequest request = new BaseListRequest();
			request.page = fpage;
			request.size = pageSize;
			request.version = version;
			request.device = device;

			HttpUtilNew.getInstance().post("blog/listOfFans", request, new HttpCallback() {

				@Override
				public void onSuccess(String responseContent) {
					Logger.log("HttpUtilNew", responseContent);

					try {
						JSONObject json = JSON.parseObject(responseContent);
						ResponseCode code = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
						if ("00000".equals(code.code)) {
							List<FeedInfo> temp = JSON.parseArray(json.getString("data"), FeedInfo.class);
							// Page 0 means a fresh load, so the old items are dropped. Any later
							// page is appended.
							if (fpage == 0) {
								fFeeds.clear();
							}
							fFeeds.addAll(temp);
							// The list is stored even while the latest tab is shown. It only
							// reaches the adapter once the follow tab is shown.
							if (!isHotFeed) {
								mAdapter.setDate(fFeeds);
							}
							totalCount = json.getIntValue("total");

							// Example: with 40 of a total of 45 items loaded, fIsMore is true and
							// scrolling asks for the next page. At 45 of 45 it turns false and
							// paging stops.
							if (fFeeds.size() < totalCount) {
								fIsMore = true;
							} else {
								fIsMore = false;
							}
							mAdapter.setIsNotMore(fIsMore);
							saveLocationData(JSON.toJSONString(fFeeds));

						} else {
							showToast(code.message);
							// Stepping the page back means the next scroll trigger asks for the
							// same failed page again.
							if (fpage > 0) fpage--;
						}
					} catch (Exception e) {
						showToast("解析异常");
					}

				}

				@Override
				public void onNetError(int statusCode, String errorMessage) {
					showToast(errorMessage);
					if (fpage > 0) fpage--;
					showReloadLayout(true);
					getLocationData();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					loadingNextPage = false;
					// An empty follow list after any outcome shows the no-followed-feed prompt
					// instead of a blank list.
					if (fFeeds.size() == 0) {
						showNotDataView();
						showFooterView(FooterView.HIDE_ALL);
					} else {
						showReloadLayout(false);
						no_follow_feed.setVisibility(View.GONE);
					}
				}
			});

		} else {
			// When offline no request is made, so the page that was just added is taken back.
			if (fpage > 0) fpage--;
			getLocationData();
		}
	}

	private void initHotFeedData() {
		if (ToolUtil.isConnectToNetwork(mContext)) {
			loadingNextPage = true;
			HotFeedRequest request = new HotFeedRequest();
			request.page = hpage;
			request.size = pageSize;
			request.version = version;
			request.device = device;

			if (UserInfoMannage.getInstance().hasLogined()) {
				request.memberId = UserInfoMannage.getInstance().getUser().id;
			}

			HttpUtilNew.getInstance().post("blog/listOfNew", request, new HttpCallback() {

				@Override
				public void onSuccess(String responseContent) {
					Logger.log("HttpUtilNew", responseContent);

					try {
						JSONObject json = JSON.parseObject(responseContent);
						ResponseCode code = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
						if ("00000".equals(code.code)) {
							// totalCount is the field the follow load also writes. Here it is set
							// before the list is filled.
							totalCount = json.getIntValue("total");
							List<FeedInfo> temp = JSON.parseArray(json.getString("data"), FeedInfo.class);
							if (hpage == 0) {
								hotFeeds.clear();
							}
							hotFeeds.addAll(temp);
							if (isHotFeed) {
								mAdapter.setDate(hotFeeds);
							}

						} else {
							showToast(code.message);
							if (hpage > 0) hpage--;
						}
						// With an empty list, isMore keeps its old value. The adapter is updated
						// with the latest-tab flag whichever tab is showing.
						if (hotFeeds.size() != 0)
							if (hotFeeds.size() < totalCount) {
								isMore = true;
							} else {
								isMore = false;
							}
						mAdapter.setIsNotMore(isMore);
					} catch (Exception e) {
						showToast("解析异常");
					}

				}

				@Override
				public void onNetError(int statusCode, String errorMessage) {
					showToast(errorMessage);
					// Unlike the follow tab, a network error here shows no reload layout and loads
					// no cache.
					if (hpage > 0) hpage--;
				}

				@Override
				public void onFinish() {
					super.onFinish();
					loadingNextPage = false;
					if (hotFeeds.size() == 0) {
					}
				}
			});
		} else if (hpage > 0) {
			hpage--;
		}
	}

	@Override
	public void toRefresh() {
	}

	@Override
	public void loadMore() {
	}

	protected void getLocationData() {
	}

	protected void saveLocationData(String jsonString) {
	}

	/**
	 * Through reflection, this clears the support Fragment's private child-manager field on
	 * detach, so a later getChildFragmentManager call builds a fresh one. If the field cannot be
	 * found or set, a RuntimeException is thrown.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
