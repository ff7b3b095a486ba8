/*
 * Request that sends a like flag for the object named by objectId.
 */
package com.cynovan.piece.android.modle.product;

import com.cynovan.piece.android.modle.BaseRequest;

public class ProductLikeRequest extends BaseRequest {

	/** 多个类型合并为一个，1相册、2话题、3话题评论、4商品 */
	public int objectId;
	/** 是否已经喜欢 */
	public boolean like;

}
