/*
 * Request that sends a like action on objectId, both as an int type code and as a boolean.
 */
package com.cynovan.piece.android.modle.user;

import com.cynovan.piece.android.modle.BaseRequest;

public class LikeRequest  extends BaseRequest{

	/** 多个类型合并为一个，1相册、2话题、3话题评论、4商品 */
	public int objectId;
	/** 1喜欢、2取消喜欢 */
	public int type;
	public boolean like;
	
}
