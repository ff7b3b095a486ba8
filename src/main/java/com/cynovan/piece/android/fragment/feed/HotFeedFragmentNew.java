/*
 * Shows a RecyclerView of hot feed posts loaded page by page from "blog/listOfNew", fetching the
 * next page as the user scrolls near the end. As in the channel list, the inflated root is kept,
 * and setup plus the first load of page 0 run only on the first pass. The scroll listener raises
 * page and calls initData when isMore is true and no load is pending. initData replaces or extends
 * the shared list, then recomputes isMore from the list size and the server total. A failed
 * request rolls page back by one, so the next scroll asks for the same page again.
 */
package com.cynovan.piece.android.fragment.feed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.adapter.feed.FeedRecyclerViewAdapter;
import com.cynovan.piece.android.fragment.BaseTABAFragment;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.feed.FeedInfo;
import com.cynovan.piece.android.modle.feed.HotFeedRequest;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 热门文章
 */
public class HotFeedFragmentNew extends BaseTABAFragment{

	/**
	 * Must stay a LinearLayoutManager, because the scroll listener casts it to find the last
	 * visible item.
	 */
	RecyclerView.LayoutManager layoutManager;

	private List<FeedInfo> list;

	RecyclerView recyclerView;


	/**
	 * Starts false, so no next page is requested until a response shows the list is shorter than
	 * the server total.
	 */
	private boolean isMore = false;

	FeedRecyclerViewAdapter mAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// A kept root sets mUseOld, which makes onActivityCreated leave the list, adapter and data
		// as they are.
		if (fragmentBaseContainerView != null) {
			mUseOld = true;
			return fragmentBaseContainerView;
		} else {
			mUseOld = false;
			fragmentBaseContainerView = inflater.inflate(R.layout.fra_hot_feed_layout_new, null);
		}
		return fragmentBaseContainerView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!mUseOld) {
			// The list is created before initView because the adapter is built around this same
			// list object.
			list = new ArrayList<>();
			initView();
			initData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void initView() {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		// The adapter receives the child fragment manager, which onDetach later clears.
		mAdapter = new FeedRecyclerViewAdapter(getActivity(),getChildFragmentManager(), list);
		recyclerView.setAdapter(mAdapter);
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView,newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView,dx,dy);
				int lastVisibleItem = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
				// Worked example: 20 items give a subCount of 15, so a load starts once the last
				// visible position reaches 14; 4 items give 3, reached at position 2.
				int subCount = mAdapter.getItemCount() > 5 ? mAdapter.getItemCount() - 5 : mAdapter.getItemCount() - 1;
				// onScrolled fires on every small scroll step, so the loadingNextPage check is
				// what stops repeated requests for one page.
				if(lastVisibleItem+1>=subCount && isMore && !loadingNextPage){
					page++;
					initData();
				}
			}
		});
	}




	private void initData() {
		// When offline nothing is loaded and no local fallback is tried; the page goes back to the
		// last one loaded.
		if (ToolUtil.isConnectToNetwork(mContext)) {
			loadingNextPage = true;
			final HotFeedRequest baseListRequest = new HotFeedRequest();
			baseListRequest.page = page;
			baseListRequest.size = pageSize;
			baseListRequest.version = version;
			// The member id is sent only when a user is logged in; otherwise the field is left
			// unset.
			baseListRequest.device = device;
			if(UserInfoMannage.getInstance().hasLogined()){
				baseListRequest.memberId = UserInfoMannage.getInstance().getUser().id;
			}
			HttpUtilNew.getInstance().post("blog/listOfNew", baseListRequest,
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
								// The total is read before the data so that the isMore check below
								// compares against this response.
								totalCount = jsonObject.getIntValue("total");
								List<FeedInfo> temp = JSON
									.parseArray(jsonObject
											.getString("data"),
										FeedInfo.class);

                                if (page == 0) {
                                	list.clear();
                                }
								list.addAll(temp);
								mAdapter.notifyDataSetChanged();
							} else {
								showToast(responseCode.message);
								// An error code rolls page back, so the next scroll retries the
								// page that failed.
								if (page > 0) page--;
							}
							// isMore is recomputed only when the list has items; an empty list
							// keeps the previous value.
							if(list.size()!=0){
								if(list.size()<totalCount){
									isMore = true;
								}else{
									isMore = false;
								}
							}
							// The adapter receives the same isMore flag after each parsed
							// response.
							mAdapter.setIsNotMore(isMore);
						} catch (Exception e) {
							showToast("解析异常");
						}

					}
					public void onNetError(int statusCode,String errorMessage) {
						showToast(errorMessage);
						// A network error also rolls page back so the same page is asked for
						// again.
						if (page > 0) page--;
					}
					public void onFinish() {
						super.onFinish();
						// Clearing loadingNextPage here lets the scroll listener start the next
						// load.
						loadingNextPage = false;
						if (list.size() == 0) {
					
						}
					}
				});
		} else if (page > 0) {
			page--;
		}
	}


	@Override
	public void toRefresh() {

	}

	@Override
	public void loadMore() {

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drop the child fragment manager so it is not reused after the fragment is detached
		try {
			// The field is looked up on the support Fragment class itself; if it is missing or
			// cannot be set, the error is rethrown as a RuntimeException.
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
