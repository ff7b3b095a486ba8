package com.cynovan.piece.android.modle.topic;

import com.cynovan.piece.android.modle.BaseMode;

/**
 * Topic message model; ctime is a long, while utime and time are Strings.
 */
public class MTopicInfo extends BaseMode {

	/**
	 * id and topicId are Strings here, unlike the int topic ids elsewhere.
	 */
	public String id;
	public String topicId;
	/**
	 * 消息title
	 */
	public String title;

	/**
	 * 0 is video, 1 is text
	 */
	public String tags;
	/**
	 * 文章创建时间
	 */
	public long ctime;

	/**
	 * 文章更新时间
	 */
	public String utime;

	public String time;

	/**
	 * 图片的缩略图路径 180*180
	 */
	public String imageUrl;

	/**
	 * 图片的分享源图的缩略图路径 180*180
	 */
	public String sourceImageUrl;

	/**
	 * 图片的分享源图的缩略图路径 180*180
	 */
	public String sourceAuthorImgurl;

	public String source;

	public String authorName;
	public String authorImgUrl;
	public String url;
	/*
	 * title 消息title tags 0 is video, 1 is text ctime
	 * 创建时间 utim 更新时间 imageUrl 缩略图 sourceImageUrl 大图 source 来源 authorName 作者
	 * authorImgUrl 作者头像
	 */
}
