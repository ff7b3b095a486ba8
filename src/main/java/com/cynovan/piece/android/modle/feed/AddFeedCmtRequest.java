/*
 * Comment to post: target blogId, text content and recipient toMemberId, plus client fields.
 */
package com.cynovan.piece.android.modle.feed;

import com.cynovan.piece.android.modle.BaseRequest;

public class AddFeedCmtRequest extends BaseRequest{
	public int blogId;
	public String content;
	public int toMemberId;
}
