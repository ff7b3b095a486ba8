/*
 * Request carrying an object id, an action type and an isAdd flag.
 */
package com.cynovan.piece.android.modle.topic;

import com.cynovan.piece.android.modle.BaseRequest;

public class AddActionRequest extends BaseRequest {

	/** 多个类型合并为一个，1相册、2话题、3话题评论、4商品 */
	public int objectId;
	public int type;

	// 是否已经喜欢或关注
	public boolean isAdd;

}
