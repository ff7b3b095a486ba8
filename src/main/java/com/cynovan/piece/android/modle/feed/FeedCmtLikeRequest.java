/*
 * Identifies one comment by commentId, plus the inherited client fields.
 */
package com.cynovan.piece.android.modle.feed;

import com.cynovan.piece.android.modle.BaseRequest;

public class FeedCmtLikeRequest extends BaseRequest{
	public int commentId;
}
