/*
 * Feeds a list of FeedLikeInfo to feed_like_item cells, each showing only a head picture. A cell
 * is inflated when no recycled view is offered, and its RoundedImageView is kept in a ViewHolder
 * set as the tag. Each bind passes the user's headImg to ImageManager2.
 */
package com.cynovan.piece.android.adapter.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.modle.feed.FeedLikeInfo;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.makeramen.RoundedImageView;

import java.util.List;

/**
 * Row of round heads of the users who liked a post.
 */
public class FeedLikesAdapter extends BaseAdapter {

	private Context mContext;
	private List<FeedLikeInfo> list;

	public FeedLikesAdapter(Context mContext, List<FeedLikeInfo> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.feed_like_item, null);
			// The cast needs like_user_head to be a RoundedImageView. The oval shape is set only
			// at inflation because a recycled cell keeps it.
			mViewHolder.headImageView = (RoundedImageView) convertView.findViewById(R.id.like_user_head);
			// Round heads; the layout carries no custom attributes.
			mViewHolder.headImageView.setOval(true);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		FeedLikeInfo info = list.get(position);
		// This runs on every bind, so a reused cell is given the current user's headImg, with
		// haidou passed as the drawable argument.
		ImageManager2.from(mContext).displayImage(mViewHolder.headImageView, info.headImg, R.drawable.haidou);
		return convertView;
	}

	class ViewHolder {
		RoundedImageView headImageView;
	}
}
