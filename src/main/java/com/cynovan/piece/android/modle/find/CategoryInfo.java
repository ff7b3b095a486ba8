/*
 * Category record holding both an ImageInfo and an imageUrl string, a sortOrder, and a vivaKey
 * with its vivaOpen flag.
 */
package com.cynovan.piece.android.modle.find;

import com.cynovan.piece.android.modle.ImageInfo;

public class CategoryInfo {

	public int id;
	public ImageInfo image;
	public String imageUrl;
	public String name;
	public int sortOrder;
	public String vivaKey;
	public boolean vivaOpen;
	
}
