/*
 * Paged order list request filtered by an int status.
 */
package com.cynovan.piece.android.modle.order;

import com.cynovan.piece.android.modle.BaseListRequest;

public class OrderListRequest extends BaseListRequest{
	public int status;
}
