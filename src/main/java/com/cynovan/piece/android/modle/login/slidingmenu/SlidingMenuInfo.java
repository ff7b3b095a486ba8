package com.cynovan.piece.android.modle.login.slidingmenu;

/**
 * 
 * 类描述： 滑动的菜单数据
 * 
 */
public class SlidingMenuInfo {

	/**
	 * Stored as an int rather than a URL string, unlike ImageInfo.
	 */
	public int icon;    //icon图标
	public String name;		//菜单名称
	public int isNew;	//是否有新东西，0 没有新东西，1有新东西
}
