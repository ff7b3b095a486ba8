/*
 * Post record with author fields, text, counts for comments, likes and shares, two boolean flags,
 * a share link, and images kept both as a list of ImageInfo and as one mainImg string.
 */
package com.cynovan.piece.android.modle.feed;

import com.cynovan.piece.android.modle.ImageInfo;

import java.util.List;

public class FeedInfo {
	public String authorityType;
	public List<ImageInfo> blogImageList;
	public int commentNum;
	public String content;
	public long createTime;
	public int id;
	public boolean isFans;
	public boolean isLike;
	public int likeNum;
	public String mainImg;
	public String publishHeadImg;
	public String publishName;
	public int publishUser;
	public int shareNum;
	public String shareUrl;
	public String tagName;
}
