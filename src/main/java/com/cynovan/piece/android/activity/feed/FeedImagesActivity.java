/*
 * Shows a list of feed images full-screen in a swipeable pager with page dots and an "n/total"
 * title, starting at a chosen page. getData reads the JSON image list from the "info" extra and
 * the start index from "position", and must run before initView, which builds the title and
 * adapter from that list. A missing or unparseable list becomes empty, so the title then reads
 * position+1 over 0.
 */
package com.cynovan.piece.android.activity.feed;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.adapter.feed.FeedImageDetialAdapter;
import com.cynovan.piece.android.modle.ImageInfo;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FeedImagesActivity extends BaseCommenFragmentActivity {

	private ViewPager mImagePager;
	private FeedImageDetialAdapter mAdapter;
	private List<ImageInfo> list;
	private int position = 0;
	private CirclePageIndicator mCIndicator;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_images_layout);
		getData();
		initView();	
	}
	
	private void initView(){
		initTopTile();
		leftBtn.setVisibility(View.VISIBLE);
		// The title counts from 1: position 2 in a list of 5 reads "3/5".
		setTopTitleText((position+1)+"/"+list.size());
		mImagePager = (ViewPager)findViewById(R.id.feed_images_pager);
		mCIndicator = (CirclePageIndicator)findViewById(R.id.feed_images_cindicator);
		mAdapter = new FeedImageDetialAdapter(getSupportFragmentManager(),list);
		mImagePager.setAdapter(mAdapter);
		mCIndicator.setViewPager(mImagePager);
		// The page listener is attached after this, so the start page's dots and title are set
		// directly here rather than through onPageSelected.
		mImagePager.setCurrentItem(position);
		mCIndicator.setCurrentItem(position);
		mImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				setTopTitleText((arg0+1)+"/"+list.size());
				mCIndicator.setCurrentItem(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	@Override
	public void onRightBtnClick() {
		
	}
	
	private void getData(){
		String infoJson = getIntent().getStringExtra("info");
		position = getIntent().getIntExtra("position", 0);
		try {
			list = JSON.parseArray(infoJson, ImageInfo.class);
		} catch (Exception e) {
		}
		if (list == null) {
			list = new ArrayList<ImageInfo>();
		}
	}
}
