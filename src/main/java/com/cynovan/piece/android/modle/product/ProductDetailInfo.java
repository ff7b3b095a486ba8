/*
 * Aggregate for one product's detail view: the base product plus its SKUs, attributes, selectable
 * sale properties, images and a single comment.
 */
package com.cynovan.piece.android.modle.product;

import com.cynovan.piece.android.modle.ImageInfo;

import java.util.List;

public class ProductDetailInfo {

	public ProductInfo product;
	public List<SkuInfo> skuList;
	public List<PropertyInfo> propertyList;
	public List<SellProperty> sellPropertyList;
	public List<ImageInfo> imageList;

	public ProductCmtInfo comment;
	
	

}
