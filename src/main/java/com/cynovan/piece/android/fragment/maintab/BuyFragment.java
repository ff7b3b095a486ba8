/*
 * Hosts two child fragments in one container and switches between them with two tab labels:
 * RcdFragment is added at first setup and PieceFragment is created on the first tap of its label.
 * The root view is inflated once and kept in fragmentBaseContainerView, and initView and
 * initListener run only on that first inflation. Each tap records an analytics event and updates
 * the selected state of both labels. It then hides the other child and shows the existing one, or
 * adds a new child if none exists yet. onResume and onPause bracket page timing under one constant
 * name.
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
import com.umeng.analytics.MobclickAgent;

public class BuyFragment extends BaseFragment  {

	private TextView newFeedBtn;
	private TextView followFeedBtn;
	
	private Fragment rcdFragment;
	private Fragment pieceFragment;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A kept root view means setup already ran, so mUseOld makes onActivityCreated skip it and
		// child fragments and listeners are not added a second time.
		if (fragmentBaseContainerView != null) {
			mUseOld = true;
			return fragmentBaseContainerView;
		} else {
			mUseOld = false;
			fragmentBaseContainerView = inflater.inflate(R.layout.fra_tab_buy_layout, null);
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
		
		newFeedBtn.setText("推荐");
		followFeedBtn.setText("一件");
		
		// Selects newFeedBtn to match rcdFragment, the child added just below.
		newFeedBtn.setSelected(true);
		
		rcdFragment = new RcdFragment();
		addFragmentToLayout(R.id.fragment_countent, rcdFragment);
	}

	private void initListener() {
		
		newFeedBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(mContext, "android_child_tab_rcd", "新推荐");
				
				newFeedBtn.setSelected(true);
				followFeedBtn.setSelected(false);
				if (rcdFragment != null) {
					if (pieceFragment != null) {
						hideFragment(pieceFragment);
					}
					showFragment(rcdFragment);
				} else{
					rcdFragment = new RcdFragment();
					addFragmentToLayout(R.id.fragment_countent, rcdFragment);
				}
			}
		});
		
		followFeedBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(mContext, "android_child_tab_piece", "新一件");
				
				newFeedBtn.setSelected(false);
				followFeedBtn.setSelected(true);
				
				if (pieceFragment != null) {
					if (rcdFragment != null) {
						hideFragment(rcdFragment);
					}
					showFragment(pieceFragment);
				} else {
					// Built only on the first tap; later taps take the branch above and just swap
					// visibility.
					pieceFragment = new PieceFragment();
					addFragmentToLayout(R.id.fragment_countent, pieceFragment);
				}
			}
		});
		
	}
	
	 	private static final String FragmentName = "BuyFragment";

	 	@Override
		public void onResume() {
			super.onResume();
			// Paired with onPageEnd in onPause under the same name, so the time this page is
			// visible is measured.
			MobclickAgent.onPageStart(FragmentName);
		}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd(FragmentName);
		}
}
