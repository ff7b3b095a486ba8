/*
 * Order record with buyer note, items, payment values, shipping codes and a transaction number;
 * create, consign, finish and close times are longs, and status, closeType and paymentType are
 * ints.
 */
package com.cynovan.piece.android.modle.order;

import java.util.List;

public class UserOrderInfo {

	public String buyerMessage;
	public long closeTime;
	public int closeType;
	public long consignTime;
	public long createTime;
	public long finishTime;
	public List<OrderItemList> itemList;
	public int memberId;
	public String orderId;
	public int payment;
	public int paymentType;
	public int postFee;
	public String shippingCode;
	public String shippingName;
	public int status;
	public String transactionNo;
}
