/*
 * Order to create: item list, buyer note, shipping details, and payment, paymentType and postFee
 * as ints.
 */
package com.cynovan.piece.android.modle.order;

import com.cynovan.piece.android.modle.BaseRequest;

import java.util.List;

public class OrderCreateRequest extends BaseRequest {

	public String buyerMessage;
	public List<OrderItemList> itemList;
	public int payment;
	public int paymentType; // 支付方式
	public int postFee;
	public OrderShipping shipping;
}
