/*
 * Post to publish: a channel id, text, and a list of image strings, plus client fields.
 */
package com.cynovan.piece.android.modle.feed;

import com.cynovan.piece.android.modle.BaseRequest;

import java.util.List;

public class AddFeedRequest extends BaseRequest {
	public int channelId;
	public String content;
	public List<String> imageList;
}
