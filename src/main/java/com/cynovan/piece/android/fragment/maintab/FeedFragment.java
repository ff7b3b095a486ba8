/*
 * Switches one container between ChannelListFragment, added at first setup, and
 * FollowFeedFragment, created on the first tap of followFeedBtn. The root view is inflated once
 * and cached, and initView and initListener run only on that first inflation, so children and
 * listeners are never duplicated. Each tap logs an analytics event and updates the selected state
 * of both labels. It then hides the other child before showing the existing one, or adds a new
 * child.
 */
package com.cynovan.piece.android.fragment.maintab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.fragment.BaseFragment;
import com.cynovan.piece.android.fragment.feed.ChannelListFragment;
import com.umeng.analytics.MobclickAgent;

public class FeedFragment extends BaseFragment  {

	private TextView newFeedBtn;
	private TextView followFeedBtn;
	
	private Fragment channelFragment;
	private Fragment followFeedFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reusing the cached view sets mUseOld, which makes onActivityCreated skip initView and
		// initListener.
		if (fragmentBaseContainerView != null) {
			mUseOld = true;
			return fragmentBaseContainerView;
		} else {
			mUseOld = false;
			fragmentBaseContainerView = inflater.inflate(R.layout.fra_tab_feed_layout, null);
			return fragmentBaseContainerView;
		}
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
		newFeedBtn = (TextView) findViewById(R.id.new_feed_btn);
		followFeedBtn = (TextView) findViewById(R.id.follow_feed_btn);
		
		// Selects newFeedBtn to match channelFragment, the child added below.
		newFeedBtn.setSelected(true);
		
		
		channelFragment = new ChannelListFragment();
		addFragmentToLayout(R.id.fragment_countent, channelFragment);
	}

	private void initListener() {
		newFeedBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(mContext, "android_child_tab_feed", "最新动态");
				
				newFeedBtn.setSelected(true);
				followFeedBtn.setSelected(false);
				
				if (channelFragment != null) {
					
					 if (followFeedFragment != null) {
						 hideFragment(followFeedFragment);
					 }
					 showFragment(channelFragment);
					 
				} else {
					channelFragment = new ChannelListFragment();
					addFragmentToLayout(R.id.fragment_countent, channelFragment);
				}
			}
		});
		
		followFeedBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(mContext, "android_child_tab_followed_feed", "关注动态");
				
				 showMyAttionFeed();//关注
			}
		});
	}
	
	/**
	 * Creates followFeedFragment lazily on the first call; after that, calls only hide
	 * channelFragment and show the existing child instead of adding another one.
	 */
	private void showMyAttionFeed(){
			newFeedBtn.setSelected(false);
			followFeedBtn.setSelected(true);
			
			 if (followFeedFragment != null) {
				 if (channelFragment != null) {
					 hideFragment(channelFragment);
				 }
				 showFragment(followFeedFragment);
			 } else {
				 followFeedFragment = new FollowFeedFragment();
				addFragmentToLayout(R.id.fragment_countent, followFeedFragment);
			}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
}
