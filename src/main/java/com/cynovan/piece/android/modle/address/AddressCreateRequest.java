/*
 * Address fields to send, plus BaseRequest's client fields; it repeats AddressInfo's thirteen
 * fields exactly but, unlike it, extends BaseRequest.
 */
package com.cynovan.piece.android.modle.address;

import com.cynovan.piece.android.modle.BaseRequest;

public class AddressCreateRequest extends BaseRequest{
	
	public String address;
	public String city;
	public int cityId;
	public String district;
	public int districtId;
	public int id;
	public boolean isDefault;
	public String mobile;
	public String name;
	public String phone;
	public String state;
	public int stateId;
	public String zip;
	
}
