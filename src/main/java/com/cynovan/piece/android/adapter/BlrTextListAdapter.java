/*
 * Feeds a SparseArray<String> to blr_text_item rows. Position indexes the array's entries in
 * ascending key order: valueAt gives the row text and keyAt gives the item id. A ViewHolder kept
 * as the row tag saves the view lookup on reuse.
 */
package com.cynovan.piece.android.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynovan.piece.android.R;

/**
 * Plain text rows, one per entry of the SparseArray, in key order.
 */
public class BlrTextListAdapter extends BaseAdapter {

	private Context mContext;
	private SparseArray<String> list;

	public BlrTextListAdapter(Context mContext, SparseArray<String> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.valueAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the entry's key, not its position; e.g. keys {3, 7} give ids 3 and 7 for
		// positions 0 and 1.
		return list.keyAt(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.blr_text_item, null);
			mViewHolder.itemTextView = (TextView) convertView.findViewById(R.id.blr_item_text);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.itemTextView.setText(list.valueAt(position));
		return convertView;
	}

	class ViewHolder {
		TextView itemTextView;
	}
}
