/*
 * Carries its own page and size fields instead of extending the list-request base class.
 */
package com.cynovan.piece.android.modle.topic;

import com.cynovan.piece.android.modle.BaseRequest;

public class TopicListRequest extends BaseRequest {
	/** 页码 */
	public int page;
	public int size;
	/** 分类id */
	public int type;
	
	
	
}
