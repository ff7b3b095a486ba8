/*
 * Adds no fields; it carries only the inherited paging and client values.
 */
package com.cynovan.piece.android.modle.address;

import com.cynovan.piece.android.modle.BaseListRequest;

public class AddressListRequest extends BaseListRequest{
	
}
