/*
 * Liker record with an int id, a name and a headImg string.
 */
package com.cynovan.piece.android.modle.feed;

public class FeedLikeInfo {
	public String headImg;
	public int id;
	public String name;
}
