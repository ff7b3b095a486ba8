/*
 * Ad record with ids, type, text, a link, an ImageInfo and a separate mainImg string.
 */
package com.cynovan.piece.android.modle.ad;

import com.cynovan.piece.android.modle.ImageInfo;

public class AdInfo {

	public String description;
	public int id;
	public ImageInfo image;
	public String mainImg;
	public int objectId;
	public String title;
	public int type;
	public String url;
	
}
