/*
 * Paged-list request holding a member id plus an object id and type that together pick which
 * recommended content is returned.
 */
package com.cynovan.piece.android.modle.product;

import com.cynovan.piece.android.modle.BaseListRequest;

public class AllProductRequst extends BaseListRequest {
	/** 用户id */
	public int memberId;
	/** 位置，用“,”分割，有几个则返回几个，未传则返回全部 1推荐楼层、2静态楼层1、3静态楼层2、4静态楼层3、5话题列表（必需与objectType配套） */
	public int objectId;
	/** 推荐类型，1楼层、2活动、3话题-普通文章、4话题-图片组、5单品、6商品组 */
	public int objectType;

}
