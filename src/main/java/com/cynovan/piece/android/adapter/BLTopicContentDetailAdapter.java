/*
 * Lays out a topic's body as a list of blocks, each either text or an image. Text blocks show a
 * title and content and hide each one that is empty. Image blocks show a full-width picture with
 * an optional caption, sized from the image's own dimensions. The context comes from
 * MyListBaseAdapter, and a shared width field links row creation to the later height scaling.
 */
package com.cynovan.piece.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.modle.topic.TopicItem;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.image.ImageManager2;

import java.util.List;

public class BLTopicContentDetailAdapter extends MyListBaseAdapter {
 
	/**
	 * Image width shared by all rows: recalculated each time a row is inflated, then used to scale
	 * image heights.
	 */
	private int lpWidth;
	private List<TopicItem> list;

	public BLTopicContentDetailAdapter(Context mContext,List<TopicItem> mList) {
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.recommend_detail_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.itemName = (TextView) convertView
					.findViewById(R.id.t_item_content);
			mViewHolder.itemImageIntro = (TextView) convertView
					.findViewById(R.id.t_item_pic_intro);
			mViewHolder.itemImageView = (ImageView) convertView
					.findViewById(R.id.t_item_pic);
			mViewHolder.itemTitle = (TextView) convertView
					.findViewById(R.id.t_item_title);
			// Screen width less 20dp; the image view starts as a square of that size.
			lpWidth = ToolUtil.getScreenWidth((Activity) mContext)
					- ToolUtil.dp2px(mContext, 20);
			mViewHolder.itemImageView.setLayoutParams(new LinearLayout.LayoutParams(
					lpWidth, lpWidth));
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		final TopicItem info = list.get(position);   
		// Type 0 is a text block; any other type is an image block whose URL is in content and
		// whose caption is in description.
		if (info.type == 0) {
			mViewHolder.itemImageIntro.setVisibility(View.GONE);
			mViewHolder.itemImageView.setVisibility(View.GONE);
			if (ToolUtil.isEmpty(info.title)) {
				mViewHolder.itemTitle.setVisibility(View.GONE);
			} else {
				mViewHolder.itemTitle.setText(info.title);
				mViewHolder.itemTitle.setVisibility(View.VISIBLE);
			}
			if (ToolUtil.isEmpty(info.content)) {
				mViewHolder.itemName.setVisibility(View.GONE);
			} else {
				mViewHolder.itemName.setText(info.content);
				mViewHolder.itemName.setVisibility(View.VISIBLE);
			}
		} else {
			mViewHolder.itemName.setVisibility(View.GONE);
			mViewHolder.itemTitle.setVisibility(View.GONE);
			mViewHolder.itemImageView.setVisibility(View.VISIBLE);
			if (ToolUtil.isEmpty(info.description)) {
				mViewHolder.itemImageIntro.setVisibility(View.GONE);
			}else{
				mViewHolder.itemImageIntro.setVisibility(View.VISIBLE);
				mViewHolder.itemImageIntro.setText(info.description);
			}
			// Keeps the width and scales the height by the image's aspect: with lpWidth 700 and a
			// 1400×900 image, scale is 0.5 and height 450. The width check avoids dividing by
			// zero. Without usable dimensions the view keeps its current params: square from
			// creation, or whatever an earlier item set.
			if(info.image!=null&&info.image.width>0){
				int h = info.image.height;
				int w = info.image.width;
				float scale = lpWidth/(float)w;
				int lpHeight = (int)(h * scale);
				mViewHolder.itemImageView.setLayoutParams(new LinearLayout.LayoutParams(
						lpWidth, lpHeight));
			}
			ImageManager2.from(mContext).displayImage(mViewHolder.itemImageView,
					info.content, R.drawable.pic_def_640);
		}
		 
		return convertView;
	}

  

	final class ViewHolder {
		 
		TextView itemTitle;
		TextView itemName;
		TextView itemImageIntro;
		ImageView itemImageView; 
	}
}
