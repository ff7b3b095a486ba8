package com.cynovan.piece.android.modle.topic;

/**
 * Publish request; unlike most requests here it does not extend BaseRequest.
 */
public class PubTopicRequest {
	/**
	 * 0 视屏 1：文字  2：图片
	 * */
	public int type;
	/**
	 * 内容
	 ***/
	public String content;
	/**
	 * 图片
	 ***/
	public String img;
	/**
	 * 发布者名字
	 ***/
	public String publishName;
	/**
	 * 发布者头像本地地址
	 ***/
	public String publishHeadImg;
	
	/**
	 * 识别id
	 ***/
	public String uniqueId;
	
}
