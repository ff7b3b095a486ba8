/*
 * Extends UserOrderInfo with feedback and shipping objects for one order.
 */
package com.cynovan.piece.android.modle.order;

public class OrderDetialInfo extends UserOrderInfo{
	
	public OrderFeedback orderFeedback;
	public OrderShipping shipping;
}
