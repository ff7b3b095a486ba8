/*
 * Shows a pull-to-refresh list of channels loaded page by page from "channel/list", and opens a
 * channel's feed when a row is tapped. onCreateView keeps the inflated root once it exists, so
 * onActivityCreated builds views, listeners and the first refresh only on the first pass. Three
 * paths reach initData: a pull resets page to 0, while scrolling near the end or tapping the
 * loading footer raises page by one. initData posts the request and fills the shared list.
 * loadingNextPage is set before each request and cleared in onFinish, so only one page load runs
 * at a time.
 */
package com.cynovan.piece.android.fragment.feed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.feed.ChannelFeedListActivity;
import com.cynovan.piece.android.adapter.feed.ChannelListAdapter;
import com.cynovan.piece.android.fragment.BaseTABAFragment;
import com.cynovan.piece.android.modle.BaseListRequest;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.feed.ChannelInfo;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.view.listview.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChannelListFragment extends BaseTABAFragment {

	/**
	 * Backing data for mAdapter, which gets this same list object; every change is followed by
	 * notifyDataSetChanged.
	 */
	private List<ChannelInfo> list;
	private ChannelListAdapter mAdapter;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// A kept root sets mUseOld, which makes onActivityCreated skip setup and keep the existing
		// list, adapter and listeners.
		if (fragmentBaseContainerView != null) {
			mUseOld = true;
			return fragmentBaseContainerView;
		} else {
			mUseOld = false;
			fragmentBaseContainerView = inflater.inflate(R.layout.fra_channellist_layout, null);
		}
		return fragmentBaseContainerView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run before initListener, because the listeners attach to mListView and
		// mFooterViewLoading, which initView creates.
		if (!mUseOld) {
			initView();
			initListener();
			mListView.toRefreshing();
		}
	}

	private void initListener() {
		mListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						// Page 0 makes the success handler clear the list before adding results,
						// so a pull replaces the data instead of appending to it.
						page = 0;
						initData();
					}
				});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page is requested only once scrolling stops.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Worked example: with a count of 20 rows, subCount is 15, so a load starts
					// once the last visible position is 16 or more; with 3 rows, subCount is 2.
					int subCount = view.getCount() > 5 ? view.getCount() - 5
							: view.getCount() - 1;
					// footerViewNow is MORE only after a load found fewer items than the server
					// total, and loadingNextPage blocks a second request while one is pending.
					if (view.getLastVisiblePosition() > subCount
							&& footerViewNow == FooterView.MORE
							&& !loadingNextPage) {
						showFooterView(FooterView.LOADING);
						page++;
						initData();
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				mListView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		mFooterViewLoading.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A footer tap loads the next page without checking the footer state; only an
				// in-flight load stops it.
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
				// Rows map to list index position - 1. Taps are ignored when the list is empty, on
				// the refresh header (position 0) and on the footer (position list.size() + 1).
				if (list.size() == 0) {
					return;
				} else if (position == 0) {
					return;
				} else if (list.size() < position) {
					return;
				}

				// Records an analytics event carrying the tapped channel's title before opening
				// its feed.
				MobclickAgent.onEvent(getActivity(), "topic_channel_click",
						list.get(position - 1).title);

				Intent intent = new Intent(getActivity(),
						ChannelFeedListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The whole ChannelInfo travels as a JSON string in the "Info" extra.
				intent.putExtra("Info",
						JSON.toJSONString(list.get(position - 1)));
				startActivity(intent);
			}
		});

		// reloadButton is wired only when it exists; a tap puts the list back into its refreshing
		// state.
		if (reloadButton != null) {
			reloadButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mListView.toRefreshing();
				}
			});
		}

	}

	protected void initData() {
		if (ToolUtil.isConnectToNetwork(mContext)) {

			loadingNextPage = true;

			// The request carries the current page plus the inherited pageSize and version.
			BaseListRequest baseListRequest = new BaseListRequest();
			baseListRequest.page = page;
			baseListRequest.size = pageSize;
			baseListRequest.version = version;

			HttpUtilNew.getInstance().post("channel/list", baseListRequest,
					new HttpCallback() {
						public void onSuccess(String responseContent) {
							Logger.log("HttpUtilNew", responseContent);
							try {
								JSONObject jsonObject = JSON
										.parseObject(responseContent);
								ResponseCode responseCode = JSON
										.parseObject(jsonObject
												.getString("responseCode"),
												ResponseCode.class);
								if ("00000".equals(responseCode.code)) {
									List<ChannelInfo> temp = JSON
											.parseArray(jsonObject
													.getString("data"),
													ChannelInfo.class);

									// Page 0 replaces the data and later pages append to it.
									// Worked example: with total 25 and pages of 10, the list
									// holds 20 after page 1, which is less than 25, so the footer
									// shows MORE; after page 2 it holds 25 and the footer is
									// hidden.
									if (page == 0) {
										list.clear();
									}
									list.addAll(temp);
									totalCount = jsonObject.getIntValue("total");
									mAdapter.notifyDataSetChanged();
									if (list.size() < totalCount) {
										showFooterView(FooterView.MORE);
									} else {
										showFooterView(FooterView.HIDE_ALL);
									}
									// After each successful load, the whole accumulated list is
									// handed on as JSON.
									saveLocationData(JSON.toJSONString(list));

								} else {
									showToast(responseCode.message);
								}
								// The reload layout is shown whenever the list ends up empty,
								// including when the server returns an error code.
								if (list.size() == 0) {
									showReloadLayout(true);
								} else {
									showReloadLayout(false);
								}
							} catch (Exception e) {
								showToast("解析异常");
							}

						}

						public void onNetError(int statusCode,
								String errorMessage) {
							showToast(errorMessage);
							getLocationData();
						}

						// Stops the refresh indicator and clears loadingNextPage, so the next
						// scroll or footer tap can start a load.
						public void onFinish() {
							super.onFinish();
							mListView.onRefreshComplete();
							loadingNextPage = false;
							if (list.size() == 0) {
								showReloadLayout(true);
							} else {
								showReloadLayout(false);
							}
						}
					});
		} else {
			// Offline, no request is sent and the refresh indicator is stopped at once.
			getLocationData();
			mListView.onRefreshComplete();
		}

	}

    /**
     * Protected hook that receives the JSON of the whole list after each successful load;
     * subclasses can override it.
     */
    protected void saveLocationData(String jsonString) {
    
    }
    private void getLocationData() {

    }

	@Override
	public void toRefresh() {

	}

	@Override
	public void loadMore() {

	}
	private void initView() {
		initNoDataAndNet();
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mFooterViewLoading = (RelativeLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.view_list_view_loading, null);
		// The footer is added before setAdapter, which the ListView requires on older Android
		// versions, and starts hidden until a load decides its state.
		mListView.addFooterView(mFooterViewLoading);

		list = new ArrayList<ChannelInfo>();
		mAdapter = new ChannelListAdapter(getActivity(), list);
		mListView.setAdapter(mAdapter);

		showFooterView(FooterView.HIDE_ALL);
	}
}
