/*
 * Registration data: authCode, password and phoneNumber, plus client fields.
 */
package com.cynovan.piece.android.modle.login;

import com.cynovan.piece.android.modle.BaseRequest;

public class RegRequest extends BaseRequest {

	public String authCode;
	public String password;//string    是    密码
	public String phoneNumber;
}
