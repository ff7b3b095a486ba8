/*
 * Notice of another member's action: who acted, when, and the object acted on, given by type, id,
 * content and image.
 */
package com.cynovan.piece.android.modle.msg;

public class UserMsgInfo {

	public int actionUser;
	public String actionUserHeadImg;
	public String actionUserName;
	public long createTime;
	public String objectContent;
	public int objectId;
	public String objectMainImg;
	public int objectType;
	public String url;
}
