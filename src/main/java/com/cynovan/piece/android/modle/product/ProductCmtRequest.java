/*
 * Request that posts a comment on a product, tied to an order id and addressed to the member in
 * toMemberId.
 */
package com.cynovan.piece.android.modle.product;

import com.cynovan.piece.android.modle.BaseRequest;

public class ProductCmtRequest extends BaseRequest {

	/** 单品id */
	public int productId;
	/** 订单id */
	public String orderId;
	/** 给发布者发评论 报订单ID或菜所有者ID */
	public String toMemberId;

	/** 评论内容 */
	public String content;

}
