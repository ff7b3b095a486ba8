/*
 * Paged-list request that adds only a member id to its base class.
 */
package com.cynovan.piece.android.modle.product;

import com.cynovan.piece.android.modle.BaseListRequest;

public class ProductNewRequst extends BaseListRequest {
	/** 用户id */
	public int memberId;

}
