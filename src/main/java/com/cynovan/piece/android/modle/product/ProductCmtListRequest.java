/*
 * Paged-list request for the comments of the product given by productId.
 */
package com.cynovan.piece.android.modle.product;

import com.cynovan.piece.android.modle.BaseListRequest;

public class ProductCmtListRequest extends BaseListRequest {
	/** 单品id */
	public int productId;
  

}
