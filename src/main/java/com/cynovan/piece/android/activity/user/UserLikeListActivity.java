/*
 * Shows the user's liked items as swipeable tabs. Tab titles come from the userlike_tab_list
 * string array, UserLikeFragmentAdapter supplies the pages of a ViewPager, and a TabPageIndicator
 * is bound to that pager.
 */
package com.cynovan.piece.android.activity.user;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.adapter.UserLikeFragmentAdapter;
import com.viewpagerindicator.TabPageIndicator;

public class UserLikeListActivity extends BaseCommenFragmentActivity{
	
	private String[] TABS ;
	
	private ViewPager mPager;
	private TabPageIndicator mIndicator;
	
	private UserLikeFragmentAdapter mAdapter ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		setContentView(R.layout.user_like_layout);
		initView() ;
		initListener() ;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initView() {
		initTopTile() ;
		setTopTitleText("我的喜欢");
		leftBtn.setVisibility(View.VISIBLE);
		
		TABS = getResources().getStringArray(R.array.userlike_tab_list) ;
		
		mPager = (ViewPager)findViewById(R.id.index_view_pager) ;
		mAdapter = new UserLikeFragmentAdapter(getSupportFragmentManager(), mContext, TABS) ;
		
		mPager.setAdapter(mAdapter);
		// Keeps two pages on each side of the current one alive, so switching between nearby tabs
		// does not rebuild them.
		mPager.setOffscreenPageLimit(2);
		mIndicator = (TabPageIndicator)findViewById(R.id.indicator);
		// The pager must already have its adapter when it is bound here, because the indicator
		// reads the tabs from that adapter.
		mIndicator.setViewPager(mPager);
	}
	
	private void initListener(){
		
	}
	
	@Override
	public void onRightBtnClick() {
		
		
	}
}
