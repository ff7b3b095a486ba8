/*
 * Paged request for topics in one categoryId, with the asking memberId.
 */
package com.cynovan.piece.android.modle.find;

import com.cynovan.piece.android.modle.BaseListRequest;

public class TopiclistForTagRequest extends BaseListRequest {

	public int categoryId;
	public int memberId;
}
