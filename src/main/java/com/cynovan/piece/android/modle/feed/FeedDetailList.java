/*
 * Wraps a single ImageInfo in an image field.
 */
package com.cynovan.piece.android.modle.feed;

import com.cynovan.piece.android.modle.ImageInfo;

public class FeedDetailList {

	public ImageInfo image;
}
