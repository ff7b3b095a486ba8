/*
 * One tag entry with a title, text, main and backup image URLs, plus an ImageInfo.
 */
package com.cynovan.piece.android.modle.product;

import com.cynovan.piece.android.modle.ImageInfo;

public class ProductTag {

	public int id;
	/** 标题 */
	public String title;
	/** 内容 */
	public String content;
	/** 主图 */
	public String mainImg;
	/** 备用图 */
	public String backupImg;

	public ImageInfo image;

}
