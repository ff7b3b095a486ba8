/*
 * Stores state, city and district each as a name plus int id, alongside contact fields, zip and a
 * default flag.
 */
package com.cynovan.piece.android.modle.address;

public class AddressInfo {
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
