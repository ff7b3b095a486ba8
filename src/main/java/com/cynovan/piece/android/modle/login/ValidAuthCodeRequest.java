/*
 * Sends authCode with phoneNumber for checking, plus client fields.
 */
package com.cynovan.piece.android.modle.login;

import com.cynovan.piece.android.modle.BaseRequest;

public class ValidAuthCodeRequest extends BaseRequest{
	public String authCode;
	public String phoneNumber;
}
