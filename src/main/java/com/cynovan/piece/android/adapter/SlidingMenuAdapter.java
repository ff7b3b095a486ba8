/*
 * Feeds a list of SlidingMenuInfo to slidingmenu_list_item rows. A row is inflated only when no
 * recycled view is given, and its icon and name views are kept in a ViewHolder set as the tag.
 * Each bind writes the entry at that position into them.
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
import com.cynovan.piece.android.modle.login.slidingmenu.SlidingMenuInfo;

import java.util.List;

/**
 * Menu rows: the entry's icon (a drawable id, 0 for none) and its name.
 */
public class SlidingMenuAdapter extends BaseAdapter {

	private Context mContext;
	private List<SlidingMenuInfo> list;

	public SlidingMenuAdapter(Context mContext, List<SlidingMenuInfo> list) {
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
		// The id is just the row's position in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.slidingmenu_list_item, null);
			mViewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.menu_item_icon);
			mViewHolder.nameTextView = (TextView) convertView.findViewById(R.id.menu_item_name);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Icon and name are both set on every bind, so a reused row shows only the current entry.
		SlidingMenuInfo info = list.get(position);
		// setImageResource(0) clears the image, so an entry without an icon shows none.
		mViewHolder.iconImageView.setImageResource(info.icon);
		mViewHolder.nameTextView.setText(info.name);
		return convertView;
	}

	class ViewHolder {
		ImageView iconImageView;
		TextView nameTextView;
	}
}
