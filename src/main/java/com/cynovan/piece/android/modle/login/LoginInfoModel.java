/*
 * Logged-in user record with profile text, counts of follows, fans and likes, and a token string;
 * messageNum is a String while the other counts are ints.
 */
package com.cynovan.piece.android.modle.login;

public class LoginInfoModel {
	
	public String account;
	public String address;
	public int attentionNum;
	public String authorityType;
	public String email;
	public int fansNum;
	public String headImg;
	public int id;
	public String introduce;
	public boolean isAdmin;
	public int likeNum;
	public String messageNum;
	public String mobilePhone;
	public String name;
	public String sex;
	public String tagsName;
	public String token;
	
	
}
