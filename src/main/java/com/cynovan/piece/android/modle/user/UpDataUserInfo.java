/*
 * Request carrying the editable profile fields: avatar, name, sex, phone and introduction.
 */
package com.cynovan.piece.android.modle.user;

import com.cynovan.piece.android.modle.BaseRequest;

public class UpDataUserInfo extends BaseRequest {

	public String headImg;
	public String name;
	public String sex;
	public String mobilePhone;
	public String introduce;

}
