/*
 * Paged-list request for items tied to the topic in topicId.
 */
package com.cynovan.piece.android.modle.topic;

import com.cynovan.piece.android.modle.BaseListRequest;

public class ProductRequst extends BaseListRequest {
	/** 话题id */
	public int topicId;

}
