/*
 * Paged request for feeds, naming both the asking member and the member whose feed is viewed.
 */
package com.cynovan.piece.android.modle.feed;

import com.cynovan.piece.android.modle.BaseListRequest;

/**
 * 获取我的动态的请求数据
 * */
public class MineFeedRequest extends BaseListRequest{
	
	public int memberId;  //会员的memberId
	public int toMemberId;	//查看哪个会员的动态
}
