/*
 * Names one order by string orderId, plus client fields.
 */
package com.cynovan.piece.android.modle.order;

import com.cynovan.piece.android.modle.BaseRequest;

public class OrderDetialRequest extends BaseRequest {

	public String orderId;
}
