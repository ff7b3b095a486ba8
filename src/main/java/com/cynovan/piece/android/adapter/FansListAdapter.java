/*
 * Binds a list of FansInfo records to fans_list_item rows, each showing an avatar, a name, tag
 * text, a verified badge and a follow button. getView inflates a row only when none is recycled,
 * caches its child views in a ViewHolder kept as the row's tag, and rebinds every field on each
 * call. The adapter is the one click listener for every follow button. onClick reads the holder
 * back from the button's tag and hands the bound FansInfo and the button to
 * FeedItemAction.attention.
 */
package com.cynovan.piece.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.manage.FeedItemAction;
import com.cynovan.piece.android.modle.user.FansInfo;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.makeramen.RoundedImageView;

import java.util.List;

public class FansListAdapter extends MyListBaseAdapter implements View.OnClickListener {
	/**
	 * Held by reference, not copied; getCount and getItem read it live, so a caller that changes
	 * it must notify the adapter before the list view asks again.
	 */
	private List<FansInfo> list;

	public FansListAdapter(Context context, List<FansInfo> list) {
		super(context);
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
		// Ids are just positions, so an id moves to another record when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Only a freshly inflated row looks up its children and wires the listener; a recycled row
		// already carries both and only has its holder fetched from the tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fans_list_item, null);
			mViewHolder.itemUserHead = (RoundedImageView) convertView.findViewById(R.id.fans_item_user_head);
			mViewHolder.followBtn = (ImageButton) convertView.findViewById(R.id.followBtn);
			mViewHolder.itemUserName = (TextView) convertView.findViewById(R.id.fans_item_user_name);
			mViewHolder.tagName = (TextView) convertView.findViewById(R.id.fans_user_tag);
			mViewHolder.isV = (ImageView) convertView.findViewById(R.id.isV_image);

			// Wired once per inflated row; which record a click acts on is decided by the holder
			// tag, not by this listener.
			mViewHolder.followBtn.setOnClickListener(this);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		FansInfo info = list.get(position);

		mViewHolder.itemUserName.setText(info.name);
		mViewHolder.tagName.setText(info.tagsName);

		ImageManager2.from(mContext).displayImage(mViewHolder.itemUserHead, info.headImg, R.drawable.haidou);
		// The button image tracks isAttention on every bind, so a recycled row never keeps the
		// previous record's state.
		if (info.isAttention) {
			mViewHolder.followBtn.setImageResource(R.drawable.followed);
		} else {
			mViewHolder.followBtn.setImageResource(R.drawable.following);
		}
		// The badge is hidden only for authorityType "0"; null or any other value shows it.
		if ("0".equals(info.authorityType)) {
			mViewHolder.isV.setVisibility(View.GONE);
		} else {
			mViewHolder.isV.setVisibility(View.VISIBLE);
		}
		mViewHolder.info = info;
		// info was replaced just above, so a click on a reused row acts on the record now shown,
		// not the one it was first built for.
		mViewHolder.followBtn.setTag(mViewHolder);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.followBtn:// 关注
			toAttention(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Relies on the follow button's tag being the holder set in getView; a view without that tag
	 * would fail the cast or give a null holder.
	 */
	private void toAttention(View v) {

		ViewHolder mViewHolder = (ViewHolder) v.getTag();

		FeedItemAction.attention(mContext, mViewHolder.info, mViewHolder.followBtn);

	}

	/**
	 * Per-row cache of child views plus the record currently bound, so recycled rows skip
	 * findViewById and click handlers can reach their data.
	 */
	class ViewHolder {
		public ImageButton followBtn;
		public TextView itemUserName;
		public RoundedImageView itemUserHead;
		public TextView tagName;
		public FansInfo info;
		public ImageView isV;
	}
}
