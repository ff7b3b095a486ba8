/*
 * Public-field holder for one category with no behavior; type takes the numeric codes listed on
 * it.
 */
package com.cynovan.piece.android.modle.product;

public class ProductCategory {
	public int id;
	/** 分类名称 */
	public String name;
	/**  1女装，2男装，3配饰，4绮颜([78:面霜,75:精华液...])，5随身（100:滋养，101:美体...）， 6家居用品，7异国好礼,8居家必须,9创意收纳,10美食盛宴，11孕幼好物，12硬核科技，13五洲好物，14城市风景，15特卖，16上新*/
	public int type;
	/** 图片地址 */
	public String imageUrl;

}
