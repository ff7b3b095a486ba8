/*
 * Hosts a swipeable tab screen and routes push notifications to detail screens. onCreate sets the
 * layout, handles any push extra on the launch intent, then builds the ViewPager with its tab and
 * underline indicators and hooks page changes. Later push intents arrive through onNewIntent.
 * openPushTarget parses the "info" JSON into a PushModel, starts the user-message, product or
 * topic screen by objectType, and moves the pager to a matching page. Each page selection keeps
 * the tab indicator in step and sends a Umeng analytics event for positions 0 to 3.
 */
package com.cynovan.piece.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.blditeal.RcdActivity;
import com.cynovan.piece.android.activity.user.UserMsgActivity;
import com.cynovan.piece.android.activity.web.ProductDetialWebActitivty;
import com.cynovan.piece.android.adapter.TabAFragmentAdapter;
import com.cynovan.piece.android.modle.product.ProductInfo;
import com.cynovan.piece.android.modle.topic.TopicInfo;
import com.cynovan.piece.android.push.PushModel;
import com.cynovan.piece.android.util.Logger;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

public class MainActivityNew extends BaseCommenFragmentActivity {
	private String[] TABS;
	TabAFragmentAdapter tabAdapter;
	ViewPager mPager;
	TabPageIndicator mIndicator;
	UnderlinePageIndicator mUnderlinePageIndicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		
		Intent intent =getIntent();
		// Handled before initView, so mPager is still null here and openPushTarget starts the
		// target screen without switching pages; when the push comes through onNewIntent the pager
		// exists and the page switch happens.
		if(intent.hasExtra("push")){
			openPushTarget(intent);
		}
		
		initView();
		initListener();
	}

	@Override
	public void onRightBtnClick() {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent.hasExtra("push")){
			openPushTarget(intent);
		}
	}

	private void openPushTarget(Intent intent) {
		PushModel pm = null;
		String str = "";
		// Any failure reading or parsing the extra, such as an intent with no extras bundle, is
		// logged and leaves pm null, so nothing is opened; str is logged in either case.
		try {
			 str = intent.getExtras().getString("info");
		     pm = JSON.parseObject(str, PushModel.class);
		} catch (Exception e) {
			Logger.log("PushMessageReceiver", "e=="+e.toString());
		}
		Logger.log("PushMessageReceiver", "str=="+str);
		
		/**
		 * 消息类型
		 * OBJECT_TYPE_USER = 0; //用户消息类型-1
		 * OBJECT_TYPE_PRODUCT = 1;  //商品消息类型-2
		 * OBJECT_TYPE_TOPIC = 2;     //专题消息类型-3
		 */
		 Intent intentPush = new Intent() ;
		 if (pm != null) {
			// Values other than 0, 1 and 2 match no case and open nothing. The product is passed
			// on as ProductInfo JSON under "info", and the topic as TopicInfo JSON under
			// "TopicInfo".
			switch (pm.objectType) {
			 case 0:
				 intentPush.setClass(this, UserMsgActivity.class);
				 startActivity(intentPush);
				 if(mPager!=null){
					 mPager.setCurrentItem(3);
				 }
				 break;
			 case 1: 
				 intentPush.setClass(this, ProductDetialWebActitivty.class);
				 ProductInfo info = new ProductInfo();
				 info.id = pm.objectId;
				 info.title = pm.title;
				 info.url = pm.url;	
				 intentPush.putExtra("info", JSON.toJSONString(info));
				 startActivity(intentPush);
				 if(mPager!=null){
					 mPager.setCurrentItem(0);
				 }
				 break;
			 case 2:
				 
				 intentPush.setClass(this, RcdActivity.class);
				 
				 TopicInfo tInfo = new TopicInfo();
				 tInfo.id = pm.objectId;
				 tInfo.title = pm.title;
				 
				 intentPush.putExtra("TopicInfo", JSON.toJSONString(tInfo));
				 startActivity(intentPush);
				 
				 if(mPager!=null){
					 mPager.setCurrentItem(0);
				 }
				 
				 break;
			 }
		}
		 
	}

	private void initView() {
		TABS = getResources().getStringArray(R.array.tab_a_child_tab_list);
		mPager = (ViewPager) findViewById(R.id.index_view_pager);
		tabAdapter = new TabAFragmentAdapter(getSupportFragmentManager(),
				mContext, TABS);

		mPager.setAdapter(tabAdapter);
		// Keeps up to three pages on each side of the current one alive, so their fragments are
		// not rebuilt when switching between nearby tabs.
		mPager.setOffscreenPageLimit(3);

		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);

		mUnderlinePageIndicator = (UnderlinePageIndicator) findViewById(R.id.underline_indicator);
		mUnderlinePageIndicator.setViewPager(mPager);
		mUnderlinePageIndicator.setFades(false);

		mIndicator.setCurrentItem(0);
	}

	private void initListener() {
		// Registered through the underline indicator, which was bound to the pager in initView, so
		// page changes reach it; onPageSelected mirrors the position onto the tab indicator and
		// logs the choice.
		mUnderlinePageIndicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						mIndicator.setCurrentItem(position);
						onEvent(position);
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
	}

	/**
	 * Positions outside 0 to 3 send no event.
	 */
	private void onEvent(int position) {
		switch (position) {
		case 0:
			MobclickAgent.onEvent(mContext, "android_tab_1", "推荐");
			break;
		case 1:
			MobclickAgent.onEvent(mContext, "android_tab_2", "一件");
			break;
		case 2:
			MobclickAgent.onEvent(mContext, "android_tab_3", "发现");
			break;
		case 3:
			MobclickAgent.onEvent(mContext, "android_tab_4", "我的");
			break;
		}

	}

}
