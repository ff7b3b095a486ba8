/*
 * Paged feed request filtered by channelId and memberId.
 */
package com.cynovan.piece.android.modle.feed;

import com.cynovan.piece.android.modle.BaseListRequest;

public class HotFeedRequest extends BaseListRequest {
	public int channelId;
	public int memberId;
}
