package com.cynovan.piece.android.modle.share;

/**
 * Data for sharing a product; field names differ from the JSON keys listed below.
 */
public class ShareInfo {

	/** 商品id */
	public int id;
	/** 商品图片 */
	public String imageUrl;
	/** 商品网址 */
	public String shareUrl;
	/** 分享标题 */
	public String shareTitle;
	/** 分享文字 */
	public String shareText;
	
	
	/*
	 * {
    "img": "",
    "url": "分享内容url",
    "title": "分享标签名称",
    "description": "分享内容文字",
    "id": 1,（分享的内容id, 对于商品前端分享功能传原长的id用于分享统计
            只有在点击分享成功后才传此ID用于分享统计，调用分享接口
            type为别为-5、 -6)
	 */

}
