/*
 * Shows a list of images as square thumbnails sized so that five fit across the screen. setData
 * replaces the contents and refreshes the list, and setSelected records a position and refreshes.
 */
package com.cynovan.piece.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.modle.ImageInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.image.ImageManager2;

import java.util.List;

public class ItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<ImageInfo> list;

	public ItemAdapter(Context mContext, List<ImageInfo> mList) {
		super();
		this.mContext = mContext;
		this.list =mList;
		 

	}
	/**
	 * Clears and refills the list given to the constructor, so the caller's list changes too. If
	 * the same list is passed in, clear empties it first and it stays empty.
	 */
	public void setData(List<ImageInfo> blogImageList) {
		list.clear();
		list.addAll(blogImageList);
		this.notifyDataSetChanged();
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
	/**
	 * Starts at -1; only setSelected changes it.
	 */
	private int selectedPosition = -1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.feed_image_item, null);

			mViewHolder = new ViewHolder();
			mViewHolder.itemImageView = (ImageView) convertView
					.findViewById(R.id.feed_image_item); 
			
			mViewHolder.frameView = convertView.findViewById(R.id.feed_item_image_frame);
			// Screen width less six 10dp gaps, split five ways: on a 1080px screen where 10dp is
			// 30px, (1080 - 180) / 5 = 180px.
			int w = (ToolUtil.getScreenWidth((Activity)mContext) - 6*ToolUtil.dp2px(mContext, 10))/5;
			mViewHolder.itemImageView.setLayoutParams(new RelativeLayout.LayoutParams(
					w, w));
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		final ImageInfo info = list.get(position); 
		 
		ImageManager2.from(mContext).displayImage(mViewHolder.itemImageView,
				info.url, R.drawable.pic_cover_640);
		
		 
		 
		return convertView;
	}

	public void setSelected(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView itemImageView;
		View frameView;
	}
}
