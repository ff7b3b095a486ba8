/*
 * System message with an int type, title, description, link and long createTime.
 */
package com.cynovan.piece.android.modle.msg;

public class SysMsgInfo {

	public long createTime;
	public String description;
	public int id;
	public String title;
	public int type;
	public String url;
}
