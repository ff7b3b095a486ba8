/*
 * Paged-list request with both memberId and toMemberId; isAttention picks which of the two lists
 * is returned.
 */
package com.cynovan.piece.android.modle.user;

import com.cynovan.piece.android.modle.BaseListRequest;

public class UserFansRequest extends BaseListRequest {
	public int memberId;
	/** isAttention为true时 关注 否则粉丝 */
	public boolean isAttention;
	/** 用户id */
	public int toMemberId;

}
