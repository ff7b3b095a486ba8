/*
 * Delivery address: state, city and district each as a name and int id, plus contact fields and
 * zip.
 */
package com.cynovan.piece.android.modle.order;

public class OrderShipping {

	public String address;
	public String city;
	public int cityId;
	public String district;
	public int districtId;
	public String mobile;
	public String name;
	public String phone;
	public String state;
	public int stateId;
	public String zip;
}
