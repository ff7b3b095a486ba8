/*
 * One follow record between memberId and fansId, plus that user's display data and two
 * relationship flags.
 */
package com.cynovan.piece.android.modle.user;

/** 
 *  关注粉丝 内容
 */
public class FansInfo {

	public int id;
	public int memberId;
	public int fansId;
	public String authorityType;
	public String name;
	public String headImg;
	public String tags;
	public String tagsName;
	public boolean isAttention;
	public boolean isCommon;

}
