/*
 * Shows the user's orders as tabs in a ViewPager, with a tab strip and an underline indicator
 * following the same pager. The field index tracks the selected page. When BasePayActivity reports
 * a finished payment, a confirmed order or a posted comment, the adapter refreshes only that page.
 * toPayAction passes an order to the inherited getChargeByNo, which starts the payment flow.
 */
package com.cynovan.piece.android.activity.order;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BasePayActivity;
import com.cynovan.piece.android.adapter.order.OrderCenterFragmentAdapter;
import com.cynovan.piece.android.modle.order.UserOrderInfo;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

public class OrderCenterActivity extends BasePayActivity {

	private String[] TABS;
	private OrderCenterFragmentAdapter mAdapter;
	private ViewPager mPager;
	private UnderlinePageIndicator mUnderlinePageIndicator;
	private TabPageIndicator mIndicator;
	/**
	 * Starts at 0 to match the pager's first page, and is updated only in onPageSelected.
	 */
	private int index = 0;

	public void onRightBtnClick() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_center_layout);
		initView();
		initListener();
	}

	private void initView() {
		initTopTile();
		setTopTitleText("订单列表");
		leftBtn.setVisibility(View.VISIBLE);

		TABS = this.getResources().getStringArray(R.array.order_center_tab_list);
		mPager = (ViewPager) findViewById(R.id.index_view_pager);
		mAdapter = new OrderCenterFragmentAdapter(getSupportFragmentManager(), mContext, TABS);
		mPager.setAdapter(mAdapter);
		// Keeps three pages on each side in memory, so moving between tabs keeps their loaded
		// lists.
		mPager.setOffscreenPageLimit(3);

		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);

		mUnderlinePageIndicator = (UnderlinePageIndicator) findViewById(R.id.underline_indicator);
		mUnderlinePageIndicator.setViewPager(mPager);
		mUnderlinePageIndicator.setFades(false);
		// The tab indicator forwards page events to the underline indicator, so both move together
		// when a tab is tapped.
		mIndicator.setOnPageChangeListener(mUnderlinePageIndicator);
	}

	private void initListener() {
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Both indicators are set here directly, and the selected page is saved so later
				// refresh callbacks target the visible tab.
				mIndicator.setCurrentItem(arg0);
				mUnderlinePageIndicator.setCurrentItem(arg0);
				index = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	public void toPayAction(UserOrderInfo orderinfo) {
		getChargeByNo(orderinfo);
	}
	
	public void paySusessed() {
		// The null check covers callbacks that arrive before initView has created the adapter.
		// Only the page at index reloads.
		if (mAdapter != null)
			mAdapter.refreshingData(index);
	}

	@Override
	public void payCal() {
	}

	@Override
	public void confirmOrder() {
		if (mAdapter != null)
			mAdapter.refreshingData(index);
	}

	@Override
	public void calOrder() {
	}

	@Override
	public void cmtSusessed() {
		if (mAdapter != null)
			mAdapter.refreshingData(index);
	}
}
