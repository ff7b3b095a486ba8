/*
 * Paged-list request filtering by member, category id and a property value string.
 */
package com.cynovan.piece.android.modle.product;

import com.cynovan.piece.android.modle.BaseListRequest;

public class ProductTagRequst extends BaseListRequest {
	/** 用户id */
	public int memberId;

	public int categoryId;
	public String propertyValue;

}
