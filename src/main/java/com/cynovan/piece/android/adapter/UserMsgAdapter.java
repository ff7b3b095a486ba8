/*
 * Feeds a list of SysMsgInfo to user_msg_item rows. getView inflates a row only when none is
 * offered for reuse and caches the three text views in a ViewHolder set as the row's tag. It then
 * fills them from the message at that position.
 */
package com.cynovan.piece.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.modle.msg.SysMsgInfo;
import com.cynovan.piece.android.util.ToolUtil;

import java.util.List;

/**
 * System message list; each row shows the title, the description and the time.
 */
public class UserMsgAdapter extends BaseAdapter {

	private Context mContext;
	private List<SysMsgInfo> list;

	/**
	 * The list is kept by reference and getCount reads its size on each call, so changes to it
	 * show once notifyDataSetChanged is called.
	 */
	public UserMsgAdapter(Context mContext, List<SysMsgInfo> list) {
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
		// Ids are positions, so they shift when messages are added to or removed from the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_msg_item, null);
			mViewHolder.titleTextView = (TextView) convertView.findViewById(R.id.msg_title);
			mViewHolder.contentTextView = (TextView) convertView.findViewById(R.id.msg_content);
			mViewHolder.timeTextView = (TextView) convertView.findViewById(R.id.msg_time);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Title, description and time are all rewritten on each bind, so no text from a recycled
		// row's earlier message stays on screen.
		SysMsgInfo info = list.get(position);
		mViewHolder.titleTextView.setText(info.title);
		mViewHolder.contentTextView.setText(info.description);
		// createTime is formatted the same way as in the message center list.
		mViewHolder.timeTextView.setText(ToolUtil.convertL2DFeedNew(info.createTime));
		return convertView;
	}

	class ViewHolder {
		TextView titleTextView, contentTextView, timeTextView;
	}
}
