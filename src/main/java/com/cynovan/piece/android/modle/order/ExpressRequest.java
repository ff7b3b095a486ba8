/*
 * Carries shippingCode and shippingName with the client fields.
 */
package com.cynovan.piece.android.modle.order;

import com.cynovan.piece.android.modle.BaseRequest;

public class ExpressRequest extends BaseRequest{

	public String shippingCode;
	public String shippingName;
}
