/*
 * Image entry pairing a url and file pathName with an in-memory Android Bitmap.
 */
package com.cynovan.piece.android.modle.feed;

import android.graphics.Bitmap;

public class AddFeedImageInfo {
	
	public String url;
	public String pathName;
	public Bitmap mBitmap;
	
}
