/*
 * Request that posts comment text on objectId, where type says which kind of object that id refers
 * to.
 */
package com.cynovan.piece.android.modle.topic;

import com.cynovan.piece.android.modle.BaseRequest;

public class AddCommentRequest extends BaseRequest {

	/** 多个类型合并为一个，1相册、2话题、3话题评论、4商品 */
	public int objectId;
	/** 评论内容 */
	public String content;
	/** 评论类型 1:相册，2：话题，3：话题评论 */
	public int type;

}
