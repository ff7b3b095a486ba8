package com.cynovan.piece.android.modle.user;

/**
 * 配置
 * 
 */
public class UserHomeItem {
	/**
	 * 类型 1、2 关注 粉丝 3喜欢 4 私信
	 */
	public int icon;
	/**
	 * Label shown for the entry whose type code is held in icon.
	 */
	public String itemName;

}
