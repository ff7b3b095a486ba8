/*
 * Newer header for the signed-in user's home page, built from a different layout with a plain
 * ImageView avatar. Until setInfo supplies a LoginInfoModel it shows a login prompt and zero
 * counts, then shows the user's avatar, name and counts. Views and listeners are set only on the
 * first inflation of a kept view. Tapping the header opens LoginActivity when nobody is logged in,
 * and the counts open FansListActivity.
 */
package com.cynovan.piece.android.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.activity.user.FansListActivity;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.util.image.ImageManager2;

/**
 * 用户首页的头部 new
 */
public class UserHomeHeaderFragmentNew extends UserHomeHeaderBaseFragment {
	public TextView topTitleView;
	public ImageView userHeader;
	public TextView userName;
	public TextView attionNum;
	public TextView fansNum;

	/**
	 * Returns the kept view when one exists, and mUseOld then makes onActivityCreated skip binding
	 * and listener setup.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (fragmentBaseContainerView != null) {
			mUseOld = true;
			return fragmentBaseContainerView;
		}
		mUseOld = false;
		fragmentBaseContainerView = inflater.inflate(R.layout.fra_user__home_header_view, null);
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

	private void initView() {
		// The avatar here is R.id.user_header_image in fra_user__home_header_view.
		userHeader = (ImageView) findViewById(R.id.user_header_image);
		userName = (TextView) findViewById(R.id.user_name);
		attionNum = (TextView) findViewById(R.id.attion_num);
		fansNum = (TextView) findViewById(R.id.fans_num);
		// Runs setUI right after binding so the header shows placeholders or current info at once.
		setUI();
	}

	/**
	 * Both branches use the bound views, so setInfo or setIntro must not run before initView.
	 */
	@Override
	public void setUI() {
		super.setUI();
		// No user yet: shows the login prompt, an empty image address with the haidou default, and
		// zero counts.
		if (info == null) {
			userName.setText("点击登录");
			ImageManager2.from(mContext).displayImage(userHeader, "", R.drawable.haidou);
			fansNum.setText("粉丝：0");
			attionNum.setText("关注：0");
		} else {
			ImageManager2.from(mContext).displayImage(userHeader, info.headImg, R.drawable.haidou);
			userName.setText(info.name);
			fansNum.setText("粉丝：" + info.fansNum);
			attionNum.setText("关注：" + info.attentionNum);
		}
	}

	private void initListener() {
		// Opens LoginActivity only when nobody is logged in, so a tap by a signed-in user has no
		// effect.
		findViewById(R.id.user_header_view).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserInfoMannage.getInstance().hasLogined()) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		});
		// The follow count opens the list with isFans true, and the fan count below with isFans
		// false. A null info or a zero count skips the launch.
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
