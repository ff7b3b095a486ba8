package com.cynovan.piece.android.modle.setting;

import com.cynovan.piece.android.modle.BaseRequest;

/**
 * Welcome page request; only width is sent, height is not part of it.
 */
public class WelcomeRequst extends BaseRequest {

	/** 欢迎页图片宽度按类别获取对应图片 */
	/*
	 * "welcomePageImg": "bkb.jpg",
     *     "welcomePageImageWidth": 480,
     *     "welcomePageImageHeight": 800,
     *     "welcomePageJumpType":  1(0,1),
     *     "welcomePageNoJumpType": 1(默认0)
	 */
	public int width;

}
