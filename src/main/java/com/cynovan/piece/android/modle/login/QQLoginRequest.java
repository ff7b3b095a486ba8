/*
 * Third-party sign-in: accessToken, openid and oauthType strings, plus client fields.
 */
package com.cynovan.piece.android.modle.login;

import com.cynovan.piece.android.modle.BaseRequest;

public class QQLoginRequest extends BaseRequest {

	public String accessToken;
	public String openid;
	public String oauthType;
}
