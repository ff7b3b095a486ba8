package com.cynovan.piece.android.modle.topic;

import com.cynovan.piece.android.modle.ImageInfo;

/**
 * 首页 相册推荐item
 * 
 */
public class TopicItem {

	/**
	 * The sample below sends sortOrder as a number; here it is held as a String.
	 */
	public String sortOrder;

	/**
	 * Numeric type, separate from the String typeName.
	 */
	public int type;
	/** 0词 1图 */
	public String typeName;
	public String description;

	public ImageInfo image;

	public String title;
	public String content;

	/*
	 * "sortOrder": 1, "type": 1,"typeName": "文章标签", "title": "文章标题",
	 * "description": "品牌故事敬请期待", "content": "4", "image": { "id": 1, "level":0,
	 * "originalImgUrl"" "xxx.jpg"", "smallImgUrl": "xxx_160.jpg",
	 * "bigImgUrl": "xxx_160.jpg", "sortOrder": 1 }, "createTime": 1387464782000 "
	 * "
	 */

}
