/*
 * Request for another user's profile, keyed by memberId.
 */
package com.cynovan.piece.android.modle.user;

import com.cynovan.piece.android.modle.BaseRequest;

public class OtherInfoRequest extends BaseRequest {
	public int memberId;

	
}
