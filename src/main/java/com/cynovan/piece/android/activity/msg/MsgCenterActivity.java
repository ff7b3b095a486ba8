/*
 * Shows the message center as swipeable tabs. Tab titles come from a string array, the pages come
 * from MsgCenterFragmentAdapter, and a TabPageIndicator is bound to the same ViewPager so tab taps
 * and swipes stay in step.
 */
package com.cynovan.piece.android.activity.msg;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.adapter.msg.MsgCenterFragmentAdapter;
import com.viewpagerindicator.TabPageIndicator;

public class MsgCenterActivity extends BaseCommenFragmentActivity{
	
	private String[] TABS;
	private MsgCenterFragmentAdapter mAdapter;
	private ViewPager mPager;
	private TabPageIndicator mIndicator;
	
	public void onRightBtnClick() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_center_layout);
		initView();
	}
	
	private void initView(){
		initTopTile();
		setTopTitleText("消息中心");
		leftBtn.setVisibility(View.VISIBLE);
		
		TABS = this.getResources().getStringArray(R.array.msg_tab_list);
		mPager = (ViewPager) findViewById(R.id.index_view_pager);
		mAdapter = new MsgCenterFragmentAdapter(getSupportFragmentManager(),
				mContext, TABS);
		mPager.setAdapter(mAdapter);
		// Keeps up to two pages on each side of the current one alive, so switching between nearby
		// tabs does not rebuild their fragments.
		mPager.setOffscreenPageLimit(2);

		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
	}
}
