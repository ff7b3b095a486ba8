/*
 * Paged request for comments, keyed by blogId.
 */
package com.cynovan.piece.android.modle.feed;

import com.cynovan.piece.android.modle.BaseListRequest;

public class FeedCmtRequest extends BaseListRequest {

	public int blogId;
}
