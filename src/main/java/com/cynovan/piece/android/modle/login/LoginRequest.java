/*
 * Phone number and password credentials with the client fields.
 */
package com.cynovan.piece.android.modle.login;

import com.cynovan.piece.android.modle.BaseRequest;

public class LoginRequest extends BaseRequest{

	public String password;//string    是    密码
	public String phoneNumber;
}
