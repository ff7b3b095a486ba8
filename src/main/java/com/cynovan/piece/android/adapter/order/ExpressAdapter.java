/*
 * Feeds a list of ExpressInfo to express_item rows. A row is inflated only when no recycled view
 * is offered, and its two text views are kept in a ViewHolder set as the tag. Each bind copies the
 * step's context and time into them.
 */
package com.cynovan.piece.android.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.modle.order.ExpressInfo;

import java.util.List;

/**
 * Express tracking steps; each row shows the step text and its time as the server sends it.
 */
public class ExpressAdapter extends BaseAdapter {

	private Context mContext;
	private List<ExpressInfo> list;

	public ExpressAdapter(Context mContext, List<ExpressInfo> list) {
		this.mContext = mContext;
		// The list is kept by reference, and getCount reads its size on each call.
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
		// The id is the step's position in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.express_item, null);
			mViewHolder.contextTextView = (TextView) convertView.findViewById(R.id.express_context);
			mViewHolder.timeTextView = (TextView) convertView.findViewById(R.id.express_time);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		ExpressInfo info = list.get(position);
		// Both texts are written on every bind, so a reused row keeps nothing from its earlier
		// step.
		mViewHolder.contextTextView.setText(info.context);
		// time is already a formatted string.
		mViewHolder.timeTextView.setText(info.time);
		return convertView;
	}

	class ViewHolder {
		TextView contextTextView, timeTextView;
	}
}
