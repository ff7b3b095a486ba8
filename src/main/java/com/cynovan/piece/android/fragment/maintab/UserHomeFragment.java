/*
 * Shows the logged-in user's home as a RecyclerView with two tabs: topics the user created (cList)
 * and topics the user liked (list). On each resume it reads the cached user, fetches fresh member
 * info, stores the response, and then loads page 0 of the selected tab. Scrolling near the end
 * requests the next page of the active tab while isMore is set and no load is running. When a load
 * fails, page is stepped back. Header tab clicks either show a cached list or start a fresh load,
 * and isCreated picks which list, endpoint and empty-state message are used.
 */
package com.cynovan.piece.android.fragment.maintab;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.adapter.UserHomeRecyclerViewAdapter;
import com.cynovan.piece.android.adapter.holder.feed.UserHomeHeaderHolder;
import com.cynovan.piece.android.fragment.BaseTABAFragment;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.feed.FeedInfo;
import com.cynovan.piece.android.modle.feed.HotFeedRequest;
import com.cynovan.piece.android.modle.feed.MineFeedRequest;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.cynovan.piece.android.modle.user.OtherInfoRequest;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.SharedPreferencesUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.makeramen.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.bramenix.circularprogress.CircularProgressView;

/**
 * The adapter's header holder receives this fragment as its onTabClickListener and calls
 * onCreatedData or onLikeData when a tab is picked.
 */
public class UserHomeFragment extends BaseTABAFragment implements UserHomeHeaderHolder.onTabClickListener{
	
	private RoundedImageView userHeader;
	
	private ImageView isVImageView;
	
	private TextView userIntro,fansNum,attionNum,likeNum,topTitleView;
	
	private View headerView,topView;
	
	RecyclerView recyclerView;
	
	UserHomeRecyclerViewAdapter mAdapter;
	
	RecyclerView.LayoutManager layoutManager;
	
	private LoginInfoModel info;
	
	/**
	 * list holds liked feeds and cList holds created feeds. Both survive tab switches, so
	 * switching back shows the cached rows without a request.
	 */
	private List<FeedInfo> list,cList; 
	
	/**
	 * Set only from server totals: true while the loaded count is below the total. The scroll
	 * listener needs it before asking for another page.
	 */
	private boolean isMore = false;
	
	/**
	 * true selects the created tab, which is the initial state and matches the adapter being built
	 * on cList.
	 */
	private boolean isCreated = true;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When the root view already exists it is returned unchanged, and mUseOld tells
		// onActivityCreated to skip building the lists, adapter and listeners again.
		if (fragmentBaseContainerView != null) {
			mUseOld = true;
			return fragmentBaseContainerView;
		}
		mUseOld = false;
		fragmentBaseContainerView = inflater.inflate(R.layout.other_user__home_layout, null);
		return fragmentBaseContainerView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!mUseOld) {
			// The lists must exist before initView, because the adapter is constructed with cList.
			list = new ArrayList<FeedInfo>();
			cList = new ArrayList<FeedInfo>();
			initView();
			initListener();
		}
	}
	
	private void getData() {
		info = UserInfoMannage.getInstance().getUser();
	}
	
	private void initView() {
		initNoDataAndNet(); 
		mCircularProgressView = (CircularProgressView) findViewById(R.id.mCircularProgressView);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		// The fragment itself is passed in so the header can report tab clicks back to it.
		mAdapter = new UserHomeRecyclerViewAdapter(getActivity(), getChildFragmentManager(), cList,UserHomeFragment.this);
		recyclerView.setAdapter(mAdapter);
	}

	private void initListener() {
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				 Logger.d("recyclerView", "dx=="+dx+",dy=="+dy);
				 // Starts a load when the last visible row reaches a threshold that sits five rows
				 // before the end, or one row before it for short lists.
				 int lastVisibleItem =((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
				 int mcount = mAdapter.getItemCount();
				 // Example: with 20 items the threshold is 15, so a last visible index of 14
				 // triggers (14+1 >= 15). With 4 items the threshold is 3, triggering at index 2.
				 if (mcount>5) {
					 mcount = mcount - 5;
				}else {
					mcount = mcount -1;
				}
				 // loadingNextPage keeps repeated scroll events from firing duplicate requests.
				 // page is advanced before the request, and the loaders step it back on failure.
				 if ((lastVisibleItem + 1) >= mcount && isMore && !loadingNextPage) {
						page++;
						if (isCreated) {
							initCreatedData();
						}else {
							initLikeData();
						}
					}
			}
		});
		if (reloadButton!=null) {
			reloadButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					 // Retrying runs the full refresh: member info first, then the selected tab's
					 // list from page 0.
					 getUserInfo();
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// info must be refreshed before getUserInfo, because every request keys off info.id and a
		// null info is treated as logged out.
		getData(); 
		getUserInfo();
	}
     
	private void getUserInfo() { 
		// Logged out: both lists are cleared, so neither tab shows the previous user's items. The
		// reload layout then asks the user to log in.
		if (info==null) {
			mAdapter.setOInfo(info);
			mAdapter.setIsNotMore(false);
			if (isCreated) {
				list.clear();
				if (cList.size()>0) {
					cList.clear();
					mAdapter.setData(cList);
				}
			}else {
				cList.clear();
				if (list.size()>0) {
					list.clear();
					mAdapter.setData(list);
				}
			}
			showReloadLayout(true, "您还没有登录，请点击头像登录");
		}else {
			// Logged in: fetch the latest member data for info.id, showing the spinner until the
			// request finishes.
			OtherInfoRequest request = new OtherInfoRequest();
			request.version = version;
			request.device = device;
			request.memberId = info.id;
			mCircularProgressView.setVisibility(View.VISIBLE);
			HttpUtilNew.getInstance().post("member/getMemberInfo", request, new HttpCallback() {

				@Override
				public void onSuccess(String responseContent) {
					Logger.log("HttpUtilNew", responseContent);
					try {
						// responseCode arrives as a nested JSON string that is parsed on its own.
						// Only the code "00000" counts as success, and other codes leave info as
						// it was.
						ResponseCode res = JSON.parseObject(JSON.parseObject(responseContent).getString("responseCode"), ResponseCode.class);
						if ("00000".equals(res.code)) {
							// The whole response becomes the new info, and the raw JSON is kept
							// under the "loginInfo" preference key.
							info = JSON.parseObject(responseContent, LoginInfoModel.class);
							mAdapter.setOInfo(info);
							saveLoginInfo(responseContent);
						}
					} catch (Exception e) {}
				}

				@Override
				public void onNetError(int statusCode, String errorMessage) {}

				@Override
				public void onFinish() {
					super.onFinish();
					// The selected tab reloads from page 0, which replaces its list.
					page = 0;
					if (isCreated) {
						// Tab data is requested here rather than in onSuccess, so loading the list
						// does not depend on the "00000" check.
						initCreatedData();
					}else {
						initLikeData();
					}
					mCircularProgressView.setVisibility(View.GONE);
				}
			});
		}
	}
	
	private void saveLoginInfo(String json){
		SharedPreferencesUtil.getInstance(getActivity()).saveString("loginInfo", json);
	}

	@Override
	public void toRefresh() {
		
	}

	@Override
	public void loadMore() {
		
	}
	
	//初始化数据
	private void initData() {
		if (info == null) {
			mCircularProgressView.setVisibility(View.GONE);
			list.clear();
			mAdapter.notifyDataSetChanged();
		}else {
			mCircularProgressView.setVisibility(View.VISIBLE);
			loadingNextPage = true;
			HotFeedRequest request = new HotFeedRequest();
			request.page = page;
			request.size = pageSize;
			request.version = version;
			request.device = device;
			request.memberId = info.id;
			HttpUtilNew.getInstance().post("blog/listOfLike", request, new HttpCallback() {
				
				@Override
				public void onSuccess(String responseContent) {
					Logger.log("HttpUtilNew", responseContent);
					try {
						JSONObject jsonObject = JSON.parseObject(responseContent);
						ResponseCode res = JSON.parseObject(jsonObject.getString("responseCode"), ResponseCode.class);
						if ("00000".equals(res.code)) {
							List<FeedInfo> temp = JSON.parseArray(jsonObject.getString("data"), FeedInfo.class);
							if (page ==0) {
								list.clear();
							}
							list.addAll(temp);
							totalCount = jsonObject.getIntValue("total");
							mAdapter.notifyDataSetChanged();
							if (list.size()<totalCount) {
								isMore = true;
							}else {
								isMore = false;
							}
							mAdapter.setIsNotMore(isMore);
						}else {
							showToast(res.message);
						}
					} catch (Exception e) {
						showToast("解析异常");
					}
				}
				
				@Override
				public void onNetError(int statusCode, String errorMessage) {
					showToast(errorMessage);
					showReloadLayout(true);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					loadingNextPage = false;
					mCircularProgressView.setVisibility(View.GONE);
					showNodataToast();
				}
			});
		}
	}
	
	protected void showNodataToast() {
		if(list.size() ==0){
		}
	}
	
	//初始化我的话题数据
	public void initCreatedData() {
		// Without a user the created list is emptied and shown, and no request is sent.
		if (info==null) {
			mCircularProgressView.setVisibility(View.GONE);
			cList.clear();
			mAdapter.setData(cList);
		}else {
			mCircularProgressView.setVisibility(View.VISIBLE);
			// Set before posting and cleared in onFinish, so the scroll listener waits for this
			// page to settle.
			loadingNextPage = true;
			MineFeedRequest request = new MineFeedRequest();
			request.page = page;
			request.size = pageSize;
			request.version = version;
			request.device = device;
			// This endpoint takes the owner as toMemberId, while the like request uses memberId.
			request.toMemberId = info.id;
			HttpUtilNew.getInstance().post("blog/listOfMine", request, new HttpCallback() {

				@Override
				public void onSuccess(String responseContent) {
					Logger.log("HttpUtilNew", responseContent);
					try {
						JSONObject jsonObject = JSON.parseObject(responseContent);
						ResponseCode res = JSON.parseObject(jsonObject.getString("responseCode"), ResponseCode.class);
						if ("00000".equals(res.code)) {
							List<FeedInfo> temp = JSON.parseArray(jsonObject.getString("data"), FeedInfo.class);
							// Page 0 replaces the cached rows. Later pages append, so the list
							// grows in server order.
							if (page ==0) {
								cList.clear();
							}
							cList.addAll(temp);
							totalCount = jsonObject.getIntValue("total");
							// Example with a pageSize of 10 and a total of 25: after pages 0 and 1
							// there are 20 < 25 rows, so isMore is true. Page 2 brings the count
							// to 25, so isMore becomes false.
							if (cList.size()<totalCount) {
								isMore = true;
							}else {
								isMore = false;
							}
							mAdapter.setIsNotMore(isMore);
							mAdapter.setData(cList);
						}else {
							showToast(res.message);
							// Rolling page back means the next scroll retries the same page
							// instead of skipping it. page never goes below 0.
							if (page > 0) {
								page--;
							}
						}
					} catch (Exception e) {
						showToast("解析异常");
						if (page > 0) {
							page--;
						}
					}
				}

				@Override
				public void onNetError(int statusCode, String errorMessage) {
					showToast(errorMessage);
					if (page > 0) {
						page--;
					}
					showReloadLayout(true, "网络错误请点击加载按钮");
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					loadingNextPage = false;
					mCircularProgressView.setVisibility(View.GONE);
					// The empty-state prompt depends only on whether any created rows are cached
					// after the request, whatever the request's outcome.
					if (cList.size()>0) {
						showReloadLayout(false);
					}else {
						showReloadLayout(true, "您还没发布话题，请到频道中发布你的话题");
					}
				}
			});
		}
	}
	
	public void initLikeData() {
		// Same flow as initCreatedData, but for the liked list, the listOfLike endpoint, memberId
		// and its own empty-state message.
		if (info==null) {
			mCircularProgressView.setVisibility(View.GONE);
			list.clear();
			mAdapter.setData(list);
		}else {
			mCircularProgressView.setVisibility(View.VISIBLE);
			loadingNextPage = true;
			HotFeedRequest request = new HotFeedRequest();
			request.page = page;
			request.size = pageSize;
			request.version = version;
			request.device = device;
			request.memberId = info.id;
			HttpUtilNew.getInstance().post("blog/listOfLike", request, new HttpCallback() {

				@Override
				public void onSuccess(String responseContent) {
					Logger.log("HttpUtilNew", responseContent);
					try {
						JSONObject jsonObject = JSON.parseObject(responseContent);
						ResponseCode res = JSON.parseObject(jsonObject.getString("responseCode"), ResponseCode.class);
						if ("00000".equals(res.code)) {
							List<FeedInfo> temp = JSON.parseArray(jsonObject.getString("data"), FeedInfo.class);
							if (page ==0) {
								list.clear();
							}
							list.addAll(temp);
							totalCount = jsonObject.getIntValue("total");
							if (list.size()<totalCount) {
								isMore = true;
							}else {
								isMore = false;
							}
							mAdapter.setIsNotMore(isMore);
							mAdapter.setData(list);
						}else {
							showToast(res.message);
							if (page > 0) {
								page--;
							}
						}
					} catch (Exception e) {
						showToast("解析异常");
						if (page > 0) {
							page--;
						}
					}
				}
				
				@Override
				public void onNetError(int statusCode, String errorMessage) {
					showToast(errorMessage);
					if (page > 0) {
						page--;
					}
					showReloadLayout(true, "网络错误请点击加载按钮");
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					loadingNextPage = false;
					mCircularProgressView.setVisibility(View.GONE);
					if (list.size()>0) {
						showReloadLayout(false);
					}else {
						showReloadLayout(true, "您还没有喜欢的话题，请到频道中查看话题");
					}
				}
			});
		}
	}

	/**
	 * Tab switch from the header. A cached created list is shown without a request, and page and
	 * isMore are set back to that list's own: its last loaded page, and more while every page came
	 * full. page is reset to 0 only when that list is empty.
	 */
	@Override
	public void onCreatedData() {
		isCreated = true;
		showReloadLayout(false);
		if (cList.size()>0) {
			// Example with a pageSize of 10: 23 cached rows give page 22/10 = 2, and isMore is
			// false because 23 % 10 is 3. 20 rows give page 1 and isMore true, so scrolling asks
			// for page 2.
			page = (cList.size() - 1) / pageSize;
			isMore = cList.size() % pageSize == 0;
			mAdapter.setIsNotMore(isMore);
			mAdapter.setData(cList);
		}else {
			page = 0;
			initCreatedData();
		}
	}

	@Override
	public void onLikeData() {
		// Mirrors onCreatedData for the liked list.
		isCreated = false;
		showReloadLayout(false);
		if(list.size()>0){
			page = (list.size() - 1) / pageSize;
			isMore = list.size() % pageSize == 0;
			mAdapter.setIsNotMore(isMore);
			mAdapter.setData(list);
		}else{
			page = 0;
			initLikeData();
		}
	}
	
	
}
