/*
 * Sends a phoneNumber and a type string with the client fields.
 */
package com.cynovan.piece.android.modle.login;

import com.cynovan.piece.android.modle.BaseRequest;

public class GetVtRequest extends BaseRequest{
	public String phoneNumber;
	public String type;
}
