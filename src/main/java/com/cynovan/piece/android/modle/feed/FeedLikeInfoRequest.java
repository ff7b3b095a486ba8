/*
 * Paged request for likes, keyed by blogId.
 */
package com.cynovan.piece.android.modle.feed;

import com.cynovan.piece.android.modle.BaseListRequest;

public class FeedLikeInfoRequest extends BaseListRequest {
	public int blogId;

}
