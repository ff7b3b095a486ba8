/*
 * Same payload as OrderCreateRequest, plus the orderId of the order being edited.
 */
package com.cynovan.piece.android.modle.order;

public class OrderEditRequest extends OrderCreateRequest{
	public String orderId;
}
