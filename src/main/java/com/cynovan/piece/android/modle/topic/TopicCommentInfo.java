/*
 * One comment on a topic, with its text, author name, avatar and creation time.
 */
package com.cynovan.piece.android.modle.topic;

public class TopicCommentInfo {

	public int id;
	/** 评论内容 */
	public String content;
	/** 评论者名字 */
	public String actorName;
	/** 被评论者图片地址 */
	public String actorHeadImg;
	/** 话题ID */
	public int topicId;

	public long createTime;

}
