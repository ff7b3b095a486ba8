/*
 * Holds a string code and message as public fields without any logic.
 */
package com.cynovan.piece.android.modle;

public class ResponseCode {
	public String code;
	public String message;
}
