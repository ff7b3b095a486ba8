/*
 * Links one magazine id and one product id with display text, an image, two int prices and a jump
 * URL; sortOrder is text, not a number.
 */
package com.cynovan.piece.android.modle.rcd;

import com.cynovan.piece.android.modle.ImageInfo;

/**
 * 首页 相册推荐item
 * 
 */
public class RcdInfo {

	public int id;

	public int magazineId;

	/** 推荐语 */
	public String description;

	public int productId;

	public ImageInfo image;

	public String sortOrder;

	public int sourceType;

	public String title;
	public int price;
	public int priceDollar;
	/** 单品指定图片地址 */
	public String mainImg;
	/** 商品跳转地址 */
	public String url;

}
