/*
 * Feeds a list of ProductTag to category_list_item cells. getView inflates a cell only when no
 * recycled view is passed in and caches the image and title views in a ViewHolder kept as the tag.
 * Each bind fills those views from the tag at that position.
 */
package com.cynovan.piece.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.modle.product.ProductTag;
import com.cynovan.piece.android.util.image.ImageManager2;

import java.util.List;

/**
 * Tag grid: each cell shows the tag's main image and its title.
 */
public class CategoryListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProductTag> list;

	public CategoryListAdapter(Context mContext, List<ProductTag> list) {
		this.mContext = mContext;
		this.list = list;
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
		// Ids are positions, so they do not follow a tag when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.category_list_item, null);
			mViewHolder.itemImageView = (ImageView) convertView.findViewById(R.id.category_item_image);
			mViewHolder.itemTextView = (TextView) convertView.findViewById(R.id.category_item_title);
			convertView.setTag(mViewHolder);
		} else {
			// A reused cell already holds the ViewHolder that was set when it was inflated.
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		ProductTag info = list.get(position);
		// ImageManager2 is asked on every bind, recycled cell or not, for the current tag's
		// mainImg.
		ImageManager2.from(mContext).displayImage(mViewHolder.itemImageView, info.mainImg, R.drawable.pic_def_320);
		mViewHolder.itemTextView.setText(info.title);
		return convertView;
	}

	class ViewHolder {
		ImageView itemImageView;
		TextView itemTextView;
	}
}
