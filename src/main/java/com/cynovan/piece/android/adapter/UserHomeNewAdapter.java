/*
 * Shows one header row followed by one row per user home item, each row with an icon and a name.
 * Position 0 is always the header, so item rows read the list shifted by one.
 */
package com.cynovan.piece.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.adapter.holder.user.UserHomeItemHolder;
import com.cynovan.piece.android.adapter.holder.user.UserHomeNewHeaderHolder;
import com.cynovan.piece.android.listener.OnItemClickListener;
import com.cynovan.piece.android.modle.user.UserHomeItem;

import java.util.List;

public class UserHomeNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context mContext;
	private OnItemClickListener onItemClickListener;

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_FOOTER = 1;
	private static final int TYPE_HEADER = 2;

	public List<UserHomeItem> list;

	public UserHomeNewAdapter(Context mContext, List<UserHomeItem> list,
			OnItemClickListener onItemClickListener) {
		this.mContext = mContext;
		this.onItemClickListener = onItemClickListener;
		this.list = list;
	}

	@Override
	public int getItemCount() {
		// One extra slot for the header, so a list of 3 items gives 4 rows.
		return list.size() + 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder mViewHolder, int position) {
		if (mViewHolder instanceof UserHomeNewHeaderHolder) {
			UserHomeNewHeaderHolder headerHolder = (UserHomeNewHeaderHolder) mViewHolder;
			// The header holder fills itself, and no list data is passed to it.
			headerHolder.setUI();
		} else if (mViewHolder instanceof UserHomeItemHolder) {
			// Shift past the header, so position 3 reads list index 2.
			UserHomeItem item = list.get(position-1);
			UserHomeItemHolder itemHolder = (UserHomeItemHolder) mViewHolder;
			itemHolder.itemImageView.setImageResource(item.icon);
			itemHolder.itemTextView.setText(item.itemName);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder holder = null;
		// Every view type other than the header gets an item row.
		if (viewType == TYPE_HEADER) {
			View headerView = LayoutInflater.from(mContext).inflate(
					R.layout.fra_user__home_header_view, parent, false);
			holder = new UserHomeNewHeaderHolder(headerView, mContext);
		} else {
			View itemView = LayoutInflater.from(mContext).inflate(
					R.layout.user_home_item, null);
			holder = new UserHomeItemHolder(itemView, onItemClickListener);
		}
		return holder;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_HEADER;
		}
		return TYPE_ITEM;
	}
}
