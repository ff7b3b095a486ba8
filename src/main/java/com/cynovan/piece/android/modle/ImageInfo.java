/*
 * Image record holding a url string and integer width and height.
 */
package com.cynovan.piece.android.modle;

public class ImageInfo {

	public int height;
	public String url;
	public int width;
}
