/*
 * Builds the "我的" tab as a fixed menu from a string array, giving each of the first three rows an
 * icon chosen by its index. On each resume it reloads the cached user and, if one exists,
 * re-fetches member info, saves the raw response and redraws the list. Row clicks open the liked
 * list or the order center, each of which needs login, or the settings screen, which does not. A
 * title-bar button is wired to the message center but is hidden in initView.
 */
package com.cynovan.piece.android.fragment.maintab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.msg.MsgCenterActivity;
import com.cynovan.piece.android.activity.order.OrderCenterActivity;
import com.cynovan.piece.android.activity.setting.SettingActivity;
import com.cynovan.piece.android.activity.user.UserFeedListActivity;
import com.cynovan.piece.android.activity.user.UserLikeListActivity;
import com.cynovan.piece.android.adapter.UserHomeNewAdapter;
import com.cynovan.piece.android.fragment.BaseFragment;
import com.cynovan.piece.android.listener.OnItemClickListener;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.cynovan.piece.android.modle.user.OtherInfoRequest;
import com.cynovan.piece.android.modle.user.UserHomeItem;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.SharedPreferencesUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;

import java.util.ArrayList;
import java.util.List;

import org.bramenix.circularprogress.CircularProgressView;

public class UserHomeFragmentNew extends BaseFragment implements OnItemClickListener {
	
	private UserHomeNewAdapter mAdapter;
	
	RecyclerView recyclerView;
	
	RecyclerView.LayoutManager layoutManager;
	
	private List<UserHomeItem> list;

	private LoginInfoModel info; 

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A retained root view is returned as is, and mUseOld makes onActivityCreated skip
		// rebuilding the menu items and adapter.
		if (fragmentBaseContainerView != null) {
			mUseOld = true;
			return fragmentBaseContainerView;
		}
		mUseOld = false;
		fragmentBaseContainerView = inflater.inflate(R.layout.fra_user_home_layout, null);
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
	
	private void initView() {
		initTopTile();
		setTopTitleText("我的");
		leftBtn.setVisibility(View.GONE);
		leftBtn.setImageResource(R.drawable.msg_icon);
		list = new ArrayList<UserHomeItem>();
		// Items are filled before the adapter is created, so the first layout already has every
		// row.
		initItemData();
		mCircularProgressView = (CircularProgressView) findViewById(R.id.mCircularProgressView);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		mAdapter = new UserHomeNewAdapter(getActivity(), list, this);
		recyclerView.setAdapter(mAdapter);
	}
	
	private void initListener() {
		if(leftBtn != null){
			leftBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext,MsgCenterActivity.class));
				}
			});
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getData();
		getUserInfo();
	}
	
	
	private void initItemData(){
		String [] strs = getResources().getStringArray(R.array.user_home_item_list);
		for(int i =0;i<strs.length;i++){
			UserHomeItem item = new UserHomeItem();
			item.itemName = strs[i];
			// Icons are matched by array index. Entries past index 2 are added without an icon
			// being set.
			switch (i) {
			case 0:
				item.icon = R.drawable.user_home_like_icon;
				break;
			case 1:
				item.icon = R.drawable.user_home_order_icon;
				break;
			case 2:
				item.icon = R.drawable.user_home_settings_icon;
				break;
			}
			list.add(item);
		}
	}
	
	private void getData() {
		info = UserInfoMannage.getInstance().getUser();
	}
	
	private void getUserInfo() { 
		// Logged out: no request is sent and the rows are only redrawn.
		if (info==null) {
			mAdapter.notifyDataSetChanged();
		}else {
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
						ResponseCode res = JSON.parseObject(JSON.parseObject(responseContent).getString("responseCode"), ResponseCode.class);
						// Only the "00000" code replaces info and persists the raw JSON under
						// "loginInfo". Parse errors and network errors leave the previous user
						// data in place.
						if ("00000".equals(res.code)) {
							info = JSON.parseObject(responseContent, LoginInfoModel.class);
							mAdapter.notifyDataSetChanged();
							saveLoginInfo(responseContent);
						}
					} catch (Exception e) {}
				}

				@Override
				public void onNetError(int statusCode, String errorMessage) {}
				@Override
				public void onFinish() {
					super.onFinish();
					mCircularProgressView.setVisibility(View.GONE);
				}
			});
		}
	}
	
	private void saveLoginInfo(String json){
		SharedPreferencesUtil.getInstance(getActivity()).saveString("loginInfo", json);
	}

	@Override
	public void onItemClick(View v, int position) {
		// Positions 1 to 3 map to like, order and settings. Position 0 and any other value do
		// nothing.
		switch (position) {
		case 1:
			toUserLike();
			break;
		case 2:
			toUserOrder();
			break;
		case 3:
			toUserSetting();
			break;
		}
	}
	
	/** 
	 * 到我发起的话题界面
	 */
	private void toUserFeed(){
		if(UserInfoMannage.getInstance().hasLogined()){
			startActivity(new Intent(getActivity(),UserFeedListActivity.class));
		}else{
			showToast("请先登录");
		}
	}

	/**
	 * 到我喜欢界面
	 */
	private void toUserLike(){
		// Login is checked at click time through UserInfoMannage, not through the cached info
		// field.
		if(UserInfoMannage.getInstance().hasLogined()){
			startActivity(new Intent(getActivity(),UserLikeListActivity.class));
		}else{
			showToast("请先登录");
		}
	}
	
	/**
	 * 到我的订单界面 
	 */
	private void toUserOrder(){
		if(UserInfoMannage.getInstance().hasLogined()){
			startActivity(new Intent(getActivity(),OrderCenterActivity.class));
		}else{
			showToast("请先登录");
		}
	}
	
	/**
	 * 设置中心界面
	 */
	private void toUserSetting(){
		startActivity(new Intent(getActivity(),SettingActivity.class));
	}
}
