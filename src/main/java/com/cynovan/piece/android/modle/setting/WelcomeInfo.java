package com.cynovan.piece.android.modle.setting;

/**
 * Welcome page data; only url and description are mapped from the JSON below.
 */
public class WelcomeInfo {

	public String url;
	
	public String description;
	
	/*
	"  "welcomePageImg": "bkb.jpg",
    "welcomePageImageWidth": 480,
    "welcomePageImageHeight": 800,
    "welcomePageJumpType":  1(0;首页1;推荐页),
    "welcomePageNoJumpType": 1(点击才跳转)
	 "url": "",
	 "description": ""
	 */
}
