package com.cynovan.piece.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Base of the topic picture lists: the context, the row holder and the like, share and reply
 * actions that the subclasses' onClick names. Nothing sets those subclasses as a click listener
 * and a row holder names no topic, so the actions have nothing to act on.
 */
public abstract class BaseShareAdapter extends BaseAdapter {

	protected Context mContext;

	public BaseShareAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void doAction(ViewHolder mViewHolder, int action) {
	}

	public void shareText(ViewHolder mViewHolder) {
	}

	public void reply(ViewHolder mViewHolder) {
	}

	public static class ViewHolder {
		public ImageView itemImageView;
		public TextView tTtile;
		public TextView like_lable;
		public TextView comment_lable;
		public TextView time_lable;
		public View cover_view;
	}
}
