/*
 * Request for one product's details, sent with the asking member's id.
 */
package com.cynovan.piece.android.modle.product;

import com.cynovan.piece.android.modle.BaseRequest;

public class ProductDetialRequest extends BaseRequest {
 
	public int productId;
	public int memberId;

}
