/*
 * Holds one item whose origin is given by sourceType; price, stock and delivery are plain ints
 * with no formatting or checks, and priceDollar, amout and image sit alongside them with no link
 * between them in code.
 */
package com.cynovan.piece.android.modle.product;

import com.cynovan.piece.android.modle.ImageInfo;

public class ProductInfo {

	/** id */
	public int id;

	/** 来源 */
	public String source;
	/** 来源类型（1相册、2话题、3商品组合、4商品、5品牌 */
	public int sourceType;
	/** 话题id */
	public int topicId;
	/** 商品描述 */
	public String description;
	/** url */
	public String url;

	/** 来源是商品时，才有以下信息 */
	/** 现价 */
	public int price;
	/** 区间限时价 */
	public int promoPrice;

	/** 库存 */
	public int stockNum;

	/** 运费 */
	public int delivery;

	public long createTime;

	public boolean isLike;

	public String mainImg;

	public String title;

	public String shareUrl;
	
	public int priceDollar;
	public int amout;
	public ImageInfo image;

}
