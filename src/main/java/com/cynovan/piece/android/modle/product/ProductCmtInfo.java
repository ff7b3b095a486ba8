/*
 * One comment on a product, with its text, the author's id, name and avatar, and a creation time.
 */
package com.cynovan.piece.android.modle.product;

public class ProductCmtInfo {

	public int id;
	/** 评论内容 */
	public String content;
	/** 发布者id */
	public int publishUser;
	/** 名字 */
	public String publishName;
	/** 头像 地址*/
	public String publishHeadImg;
	
	public long createTime;

}
