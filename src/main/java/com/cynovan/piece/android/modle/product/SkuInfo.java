/*
 * One SKU linked to a product by productId; status holds its code as text, so compare it as a
 * string, not as an int.
 */
package com.cynovan.piece.android.modle.product;

public class SkuInfo {

	public String id;
	public int productId;
	public String propertyId;
	public String propertyValueId;
	public String value;
	/** 状态 0 无现货 ；1 有现货 ;2无货 */
	public String status;
	public int salePrice;
	public int salePromoPrice;
	public int amount;
	
	/** 暂时不支付 */
	public String saleGoodsNo;
	
	

	public String name;

}
