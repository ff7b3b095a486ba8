/*
 * Request keyed by magazineId, sent with the asking member's id.
 */
package com.cynovan.piece.android.modle.rcd;

import com.cynovan.piece.android.modle.BaseRequest;

public class RcdDetialRequest extends BaseRequest {

	public int memberId;
	public int magazineId;

}
