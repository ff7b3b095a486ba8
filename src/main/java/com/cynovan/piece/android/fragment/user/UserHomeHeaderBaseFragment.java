/*
 * Shared base for the signed-in user's home-page headers: setInfo and setIntro store their value
 * and call setUI, which subclasses override to redraw.
 */
package com.cynovan.piece.android.fragment.user;

import com.cynovan.piece.android.fragment.BaseFragment;
import com.cynovan.piece.android.modle.login.LoginInfoModel;

/**
 * 用户首页的头部
 */
public abstract class UserHomeHeaderBaseFragment extends BaseFragment {
	public LoginInfoModel info;

	public void setInfo(LoginInfoModel info) {
		this.info = info;
		setUI();
	}

	public void setUI() {
	}

	public String intro;

	public void setIntro(String intro) {
		this.intro = intro;
		setUI();
	}

}
