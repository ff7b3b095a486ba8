/*
 * Shows topics as rows with a full-width square main image, a title, like and comment counts, and
 * a creation time. Clicks are routed by view id to like, share and reply actions inherited from
 * BaseShareAdapter.
 */
package com.cynovan.piece.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.modle.topic.TopicInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.image.ImageManager2;

import java.util.List;

public class BLTopicPicListAdapter extends BaseShareAdapter implements View.OnClickListener {
	private List<TopicInfo> list;

	public BLTopicPicListAdapter(Context mContext, List<TopicInfo> mList) {
		super(mContext);
		 
		this.list = mList;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.nhpic_list_item, null);

			mViewHolder.itemImageView = (ImageView) convertView
					.findViewById(R.id.bl_item_pic);
			mViewHolder.tTtile = (TextView) convertView
					.findViewById(R.id.bl_item_tile);
			
			mViewHolder.like_lable = (TextView) convertView.findViewById(R.id.bl_like_num);
			mViewHolder.comment_lable = (TextView) convertView.findViewById(R.id.bl_comment_num);
			mViewHolder.time_lable = (TextView) convertView.findViewById(R.id.bl_item_time);

			// Image and cover view are both squares as wide as the screen.
			int lpWidth = ToolUtil.getScreenWidth((Activity) mContext);
			mViewHolder.itemImageView.setLayoutParams(new RelativeLayout.LayoutParams(
					lpWidth, lpWidth));
			mViewHolder.cover_view = convertView.findViewById(R.id.cover_view);
			mViewHolder.cover_view.setLayoutParams(new RelativeLayout.LayoutParams(
					lpWidth, lpWidth));
 
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		final TopicInfo info = list.get(position);
		mViewHolder.tTtile.setText(info.title);
		mViewHolder.itemImageView.setVisibility(View.VISIBLE);
		ImageManager2.from(mContext).displayImage(mViewHolder.itemImageView,
					info.mainImg, R.drawable.pic_def_640);
		// Concatenating with an empty string makes the count a String; an int passed to setText
		// would be read as a string resource id.
		mViewHolder.like_lable.setText(""+info.likeNum);
		mViewHolder.comment_lable.setText(""+info.commentNum);
		mViewHolder.time_lable.setText(ToolUtil.toDataStringForRcd(info.createTime));
		
		 
		return convertView;
	}

	/**
	 * Expects the clicked view's tag to hold a ViewHolder, which is handed to the inherited
	 * action. Like calls doAction with 0, share calls shareText and reply calls reply; any other
	 * id does nothing.
	 */
	@Override
	public void onClick(View v) {
		ViewHolder mViewHolder = (ViewHolder) v.getTag();
		switch (v.getId()) {
		case R.id.like_btn:
			doAction(mViewHolder, 0);
			break;
		case R.id.share_btn:
			shareText(mViewHolder);
			break;
		case R.id.reply_btn:
			reply(mViewHolder);
			break;

		default:
			break;
		}
	}

 
}
