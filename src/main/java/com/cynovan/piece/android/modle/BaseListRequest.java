/*
 * Adds int page and size fields to BaseRequest's four client fields.
 */
package com.cynovan.piece.android.modle;

public class BaseListRequest extends BaseRequest{

	public int size;
	public int page;
}
