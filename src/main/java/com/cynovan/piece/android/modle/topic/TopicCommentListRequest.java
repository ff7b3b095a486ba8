/*
 * Paged-list request for comments on objectId, with type naming that object's kind.
 */
package com.cynovan.piece.android.modle.topic;

import com.cynovan.piece.android.modle.BaseListRequest;

public class TopicCommentListRequest extends BaseListRequest {
	/** 多个类型合并为一个，1相册、2话题、3话题评论、4商品 */
	public int objectId;
	/** 评论类型 */
	public int type;

}
