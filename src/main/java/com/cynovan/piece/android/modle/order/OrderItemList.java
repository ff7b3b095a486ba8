/*
 * Line item of an order; the second constructor copies fields from a ProductInfo, while the
 * no-argument one leaves every field at Java defaults.
 */
package com.cynovan.piece.android.modle.order;

import com.cynovan.piece.android.modle.product.ProductInfo;

public class OrderItemList {

	public String mainImg;
	public int num;
	public int price;
	public int productId;
	public int promoPrice;
	public String skuProperty;
	public String title;
	public int totalFee;
	public String url;
	public int skuId;
	public OrderItemList(){};
	public OrderItemList(ProductInfo productInfo){
		mainImg = productInfo.mainImg;
		// Quantity is amout plus one, so amout 2 gives num 3.
		num = productInfo.amout+1;
		price = productInfo.price;
		productId = productInfo.id;
		promoPrice = productInfo.promoPrice;
		skuProperty = "";
		title = productInfo.title;
		totalFee = 0;
		url = productInfo.url;
	}
}
