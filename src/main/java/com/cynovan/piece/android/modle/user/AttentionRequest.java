/*
 * Request carrying one member id and nothing else beyond its base class.
 */
package com.cynovan.piece.android.modle.user;

import com.cynovan.piece.android.modle.BaseRequest;

public class AttentionRequest extends BaseRequest {

	 public int memberId;

}
