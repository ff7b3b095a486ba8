/*
 * Comment record naming both its publisher and the member it answers, each by int id, name and
 * head image, plus a like count.
 */
package com.cynovan.piece.android.modle.feed;

public class FeedCmtInfo {
	
	public String authorityType;
	public String content;
	public long createTime;
	public int id;
	public int likeNum;
	public int memberBlogId;
	public String publishHeadImg;
	public String publishName;
	public int publishUser;
	public String toMemberHeadImg;
	public int toMemberId;
	public String toMemberName;
	
}
