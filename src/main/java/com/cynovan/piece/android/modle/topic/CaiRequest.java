/*
 * Request holding a topic id and an up flag.
 */
package com.cynovan.piece.android.modle.topic;

import com.cynovan.piece.android.modle.BaseRequest;

public class CaiRequest extends BaseRequest {

	public int topicId;
	public boolean up;
	
}
