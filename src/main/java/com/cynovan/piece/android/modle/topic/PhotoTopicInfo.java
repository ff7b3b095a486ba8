/*
 * One image in an album or topic, with its text, a plain URL plus an ImageInfo, and an int sort
 * position.
 */
package com.cynovan.piece.android.modle.topic;

import com.cynovan.piece.android.modle.ImageInfo;

public class PhotoTopicInfo {

	/** 相册ID */
	public int id;
	/**
	 * 话题/图片标题
	 */
	public String title;
	/**
	 * 话题/图片描述
	 */
	public String description;

	/** 图片地址 */
	public String imageUrl;

	/** 图片排序 */
	public int sortOrder;

	public String content;

	public ImageInfo image;

}
