/*
 * Request for one topic, sent with the asking member's id.
 */
package com.cynovan.piece.android.modle.topic;

import com.cynovan.piece.android.modle.BaseRequest;

public class TopicDRequst extends BaseRequest {

	/** 话题id */
	public int topicId;
	/** 用户id */
	public int memberId;

}
