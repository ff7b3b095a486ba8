/*
 * Paged-list request holding only the member id it targets.
 */
package com.cynovan.piece.android.modle.user;

import com.cynovan.piece.android.modle.BaseListRequest;

public class AddFansRequest extends BaseListRequest {

	public int memberId;

}
