/*
 * Builds the header of another user's home screen: back and follow buttons, a header pager 4/5 of
 * the screen width high, and two tab buttons for created and liked feeds. Every action is
 * forwarded to OtherUserHomeActivity by casting the context, so this holder needs that activity as
 * its context. The pager adapter is created before any user data exists, and setData later hands
 * it the OtherInfo.
 */
package com.cynovan.piece.android.adapter.holder.feed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.user.OtherUserHomeActivity;
import com.cynovan.piece.android.adapter.OtherHeaderAdapter;
import com.cynovan.piece.android.modle.user.OtherInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.view.MyViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class OtherHomeHeaderHolder extends RecyclerView.ViewHolder {

	private Context mContext;
	public OtherInfo oInfo;
	public ImageButton leftBtn, followBtn;
	public ImageButton createdFeedBtn, likeFeedbtn;
	/**
	 * The tab button currently marked as selected.
	 */
	public View topView, selectedTabButton;
	public MyViewPager headerPager;
	public CirclePageIndicator mCIndicator;
	public TextView topTitleView;
	public ImageView isVImageView;
	public View headerPagerView;
	private int lpWidth;
	private FragmentManager fm;
	
	/**
	 * Public so callers can reach the pager adapter; setData feeds it.
	 */
	public OtherHeaderAdapter adapter;
	
	public OtherHomeHeaderHolder(View headerView, Context context, final FragmentManager fm) {
		super(headerView);
		mContext = context;
		
		leftBtn = (ImageButton) headerView.findViewById(R.id.left_btn);
		followBtn = (ImageButton) headerView.findViewById(R.id.right_btn);
		topView = headerView.findViewById(R.id.top_title_view);
		topTitleView = (TextView) headerView.findViewById(R.id.top_title_text);
		isVImageView = (ImageView) headerView.findViewById(R.id.isV_image);
		
		createdFeedBtn = (ImageButton) headerView.findViewById(R.id.user_created_feed_btn);
		likeFeedbtn = (ImageButton) headerView.findViewById(R.id.user_liked_feed_btn);
		headerPager = (MyViewPager) headerView.findViewById(R.id.user_header_pager);
		mCIndicator = (CirclePageIndicator) headerView.findViewById(R.id.cindicator);
		headerPagerView = headerView.findViewById(R.id.user_header_pager_view);
		
		// The cast requires an Activity context.
		lpWidth = ToolUtil.getScreenWidth((Activity) mContext); 
		headerPagerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, lpWidth * 4 / 5));
		// oInfo has not been assigned yet, so the adapter is built with null and gets real data
		// only through setData.
		adapter = new OtherHeaderAdapter(fm, oInfo);
		headerPager.setAdapter(adapter);
		mCIndicator.setViewPager(headerPager);
		
		// The two tab buttons act as a radio pair. selectedTabButton tracks the selected one, which
		// is cleared before the clicked one is selected. Clicking the selected tab reloads it.
		createdFeedBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selectedTabButton != null){
					selectedTabButton.setSelected(false);
				}
				v.setSelected(true);
				selectedTabButton = v;
				((OtherUserHomeActivity) mContext).isInitData();
			}
		});
		
		// Selecting the liked tab asks the activity to load liked feeds, passing true.
		likeFeedbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selectedTabButton != null){
					selectedTabButton.setSelected(false);
				}
				v.setSelected(true);
				selectedTabButton = v;
				((OtherUserHomeActivity) mContext).initLikeData(true);
			}
		}); 
		
		leftBtn.setVisibility(View.VISIBLE);
		topTitleView.setVisibility(View.INVISIBLE);
		// The follow button shows the following image from the start.
		followBtn.setImageResource(R.drawable.following_btn);
		followBtn.setVisibility(View.VISIBLE);
		
		if(leftBtn != null){
			leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((OtherUserHomeActivity) mContext).finish();
				}
			});
		}
		// Hands the follow tap to the activity, along with the button itself.
		followBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OtherUserHomeActivity) mContext).attention(followBtn);
			}
		});
		// Stores this holder on the follow button so that code holding only the button can reach
		// it.
		followBtn.setTag(this);

		// Created-feeds tab starts selected and is stored in selectedTabButton, so the first switch
		// clears it.
		createdFeedBtn.setSelected(true);
		selectedTabButton = createdFeedBtn;
	}
	
	/**
	 * Keeps the info here and passes it on to the pager adapter.
	 */
	public void setData(OtherInfo oInfo) {
		this.oInfo = oInfo;
		adapter.setData(oInfo);
	}

}
