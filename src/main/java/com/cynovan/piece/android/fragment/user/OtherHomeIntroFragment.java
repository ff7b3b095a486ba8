/*
 * Shows another user's self-introduction: its one text view is bound on first creation and filled
 * from info.introduce whenever setInfo triggers setUI.
 */
package com.cynovan.piece.android.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynovan.piece.android.R;

public class OtherHomeIntroFragment extends OtherHomeHeaderBaseFragment {
	private TextView userIntroTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (fragmentBaseContainerView != null) {
			mUseOld = true;
			return fragmentBaseContainerView;
		}
		mUseOld = false;
		fragmentBaseContainerView = inflater.inflate(R.layout.fra_user_intro_layout, null);
		return fragmentBaseContainerView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!mUseOld) {
			initView();
		}
	}

	private void initView() {
		userIntroTextView = (TextView) findViewById(R.id.user_info_intr);
	}

	/**
	 * The text comes from info.introduce, not from the intro field set by setIntro. It needs
	 * initView to have run when info is non-null.
	 */
	@Override
	public void setUI() {
		super.setUI();
		if (info != null) {
			userIntroTextView.setText(info.introduce);
		}
	}
}
