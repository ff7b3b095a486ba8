/*
 * Another user's profile: follower, following and like counts as ints, display fields as strings,
 * and flags for that user's relationship to the viewer.
 */
package com.cynovan.piece.android.modle.user;

/** 被关注用户信息 */
public class OtherInfo {

	public int id;
	/** 是否是粉丝 即 该用户是否是当前用户的粉丝 */
	public boolean isFans;
	public boolean isLike;
	public int fansNum;
	public int attentionNum;
	public int likeNum;
	public String headImg;
	public String name;
	public String sex;
	public String introduce;
	public String tags; // 类别 私信时会用到
	public String authorityType;
	public String tagsName;

}
