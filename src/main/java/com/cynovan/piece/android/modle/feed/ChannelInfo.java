/*
 * Channel record with display text, logo, long creation time, heat count and two boolean flags.
 */
package com.cynovan.piece.android.modle.feed;

public class ChannelInfo {

	public long createTime;
	public String description;
	public int heat;
	public int id;
	public String logo;
	public boolean newest;
	public String title;
	public boolean top;
}
