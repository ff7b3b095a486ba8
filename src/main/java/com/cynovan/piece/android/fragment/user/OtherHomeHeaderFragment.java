/*
 * Header for another user's home page, showing avatar, name, fan count and follow count from
 * OtherInfo. The view is inflated once and kept. Views and listeners are bound only on that first
 * pass, and setInfo later fills them through setUI. The follow and fan counts open
 * FansListActivity for that member.
 */
package com.cynovan.piece.android.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.user.FansListActivity;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.makeramen.RoundedImageView;

/**
 * 用户首页的头部
 */
public class OtherHomeHeaderFragment extends OtherHomeHeaderBaseFragment {
	public TextView topTitleView;
	public RoundedImageView userHeader;
	public TextView userName;
	public TextView attionNum;
	public TextView fansNum;
	public TextView likeNum;

	/**
	 * Returns the kept view when one exists, and mUseOld then makes onActivityCreated skip
	 * binding.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (fragmentBaseContainerView != null) {
			mUseOld = true;
			return fragmentBaseContainerView;
		}
		mUseOld = false;
		fragmentBaseContainerView = inflater.inflate(R.layout.other_user__home_header_view, null);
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

	/**
	 * Binds only the four views setUI and the listeners use.
	 */
	private void initView() {
		userHeader = (RoundedImageView) findViewById(R.id.user_header);
		userName = (TextView) findViewById(R.id.user_name);
		attionNum = (TextView) findViewById(R.id.attion_num);
		fansNum = (TextView) findViewById(R.id.fans_num);
	}

	@Override
	public void setUI() {
		super.setUI();
		if (info != null) {
			ImageManager2.from(mContext).displayImage(userHeader, info.headImg, R.drawable.haidou);
			userName.setText(info.name);
			fansNum.setText("粉丝：" + info.fansNum);
			attionNum.setText("关注：" + info.attentionNum);
		}
	}

	private void initListener() {
		// The follow count opens the list with isFans true, and the fan count below opens it with
		// isFans false. A count of 0 or a missing info makes the click do nothing.
		attionNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info != null && info.attentionNum != 0) {
					Intent intent = new Intent(getActivity(), FansListActivity.class);
					intent.putExtra("memberId", info.id);
					intent.putExtra("isFans", true);
					startActivity(intent);
				}
			}
		});
		fansNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info != null && info.fansNum != 0) {
					Intent intent = new Intent(getActivity(), FansListActivity.class);
					intent.putExtra("memberId", info.id);
					intent.putExtra("isFans", false);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
