package com.cynovan.piece.android.modle.topic;

import com.cynovan.piece.android.modle.BaseMode;

/**
 * Topic data; the JSON note below sends tagNum, readNum and isLike as strings, while these fields
 * are int and boolean.
 */
public class TopicInfo extends BaseMode {

	/** 话题id */
	public int id;
	/** 分类 */
	public String categoryName;
	/** 标签图片 */
	public String tagImageUrl;
	/** 主图 */
	public String mainImg;
	/** 标题 */
	public String title;
	/** 分享链接 */
	public String shareUrl;
	/** msg */
	public String content;

	/** 类型1：正常文章 2特卖 3我的故事 */
	public int type;

	/** 关联数量 */
	public int tagNum;

	/** 喜欢数量 */
	public int likeNum;
	/** 分享数量 */
	public int shareNum;
	/** 评论数量 */
	public int commentNum;
	/**
	 * Read count, matching readNum in the JSON note below.
	 */
	public int readNum;

	public boolean isLike;
	/** 类型名称 */
	public String typeName;

	/**
	 * Author fields; publishUser is the author's id per the note below.
	 */
	public String publishHeadImg;
	public String publishName;
	public long createTime;
	public int publishUser;

	/**
	 * 品迹图片数量
	 */
	public int journalNum;
	
	
	
	

	/*
	 * *"id": 1, "title": "大沙北", "mainImg": "主图", //分享用的友好主图
	 * "shareUrl": "分享链接", //分享用的合适内容，也是点击消息时显示对应的URL网页，相当于服务端提供
	 * "content": "msg", "msgImgCount": 3, //远程图片数量 "journalNum": 3, //品迹图片数量
	 * "type": 1, //类型1：正常文章 2特卖 3我的故事"source": "原文链接", //外链用，原文链接
	 * "tagNum": "3", //关联单品数 "readNum": "1000", //阅读数 "likeNum": "70", //喜欢个数
	 * "isLike": "0", //我是否喜欢过 "shareNum": "1500", //分享数 "typeName": "我的故事",
	 * "commentNum": 3, //评论数 "tagImageUrl": "2323.jpg", //标签图片 "createTime":
	 * 12312312, "publishUser": 1, //作者 "publishHeadImg": "作者头像", "publishName":
	 * "作者"
	 */

}
