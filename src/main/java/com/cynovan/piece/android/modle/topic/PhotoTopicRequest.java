/*
 * Request keyed by galleryId, sent with the asking member's id.
 */
package com.cynovan.piece.android.modle.topic;

import com.cynovan.piece.android.modle.BaseRequest;

public class PhotoTopicRequest extends BaseRequest {

	public int galleryId;
	public int memberId;

}
