/*
 * Four string fields inherited by every class that extends it, directly or through
 * BaseListRequest.
 */
package com.cynovan.piece.android.modle;

public class BaseRequest {

	public String deviceId;
	public String device;
	public String clientIp;
	public String version;
}
