/*
 * Binds a list of topic comments to rows showing the commenter's avatar, name, comment text and
 * time. Each row caches its child views in a ViewHolder kept in the row's tag, so recycled rows
 * skip the view lookups.
 */
package com.cynovan.piece.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.modle.topic.TopicCommentInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.makeramen.RoundedImageView;

import java.util.List;

public class BLTopicCommentAdapter extends BaseAdapter {
	private Context mContext;
	private List<TopicCommentInfo> list;

	public BLTopicCommentAdapter(Context mContext ,List<TopicCommentInfo> mList) {
		super(); 
		this.mContext = mContext;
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
		// Only a freshly inflated row needs its child views looked up; a recycled row brings back
		// the holder stored in its tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.rd_comment_list_item, null);

			mViewHolder.itemImage = (RoundedImageView) convertView
					.findViewById(R.id.r_item_user_head);
			mViewHolder.itemName = (TextView) convertView
					.findViewById(R.id.r_item_user_name);
			mViewHolder.itemCount = (TextView) convertView
					.findViewById(R.id.r_item_comment);
			mViewHolder.itemTime = (TextView) convertView
					.findViewById(R.id.r_item_time); 
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		final TopicCommentInfo info = list.get(position);
		mViewHolder.itemName.setText(info.actorName); 
		// createTime is formatted to display text by ToolUtil.convertL2DFeed.
		mViewHolder.itemTime.setText(ToolUtil.convertL2DFeed(info.createTime));

		mViewHolder.itemCount.setText(info.content);

		// R.drawable.haidou is passed to the loader as the avatar's default image.
		ImageManager2.from(mContext).displayImage(mViewHolder.itemImage,
				info.actorHeadImg, R.drawable.haidou);  
		return convertView;
	}

  


	final class ViewHolder {
		RoundedImageView itemImage;
		TextView itemName;
		TextView itemCount;
		TextView itemTime;
	}
}
