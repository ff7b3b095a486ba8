/*
 * Shows a follower list in which each row has a head image, a name, a tag, a verified badge and a
 * follow button. The button's image follows info.isAttention. The adapter is the click listener
 * for every row's follow button. Each bind stores the row's ViewHolder, holding the FansInfo
 * currently shown, as the button's tag, so onClick recovers the item without a position. The
 * follow action goes to FeedItemAction.attention together with that item and the button.
 */
package com.cynovan.piece.android.adapter.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.adapter.MyListBaseAdapter;
import com.cynovan.piece.android.manage.FeedItemAction;
import com.cynovan.piece.android.modle.user.FansInfo;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.makeramen.RoundedImageView;

import java.util.List;

public class FansListAdapter extends MyListBaseAdapter implements View.OnClickListener {
	private List<FansInfo> list;

	public FansListAdapter(Context mContext, List<FansInfo> list) {
		super(mContext);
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
	public View getView(int position, View covertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (covertView == null) {
			mViewHolder = new ViewHolder();
			covertView = LayoutInflater.from(mContext).inflate(
					R.layout.fans_list_item, null);
			mViewHolder.itemUserHead = (RoundedImageView) covertView
					.findViewById(R.id.fans_item_user_head);
			mViewHolder.followBtn = (ImageButton) covertView
					.findViewById(R.id.followBtn);
			mViewHolder.itemUserName = (TextView) covertView
					.findViewById(R.id.fans_item_user_name);
			mViewHolder.tagName = (TextView) covertView
					.findViewById(R.id.fans_user_tag);
			mViewHolder.isV = (ImageView) covertView
					.findViewById(R.id.isV_image);
			// The listener is attached only once, when the row is inflated, because the same
			// adapter instance handles every row and the item is found through the tag instead.
			mViewHolder.followBtn.setOnClickListener(this);
			covertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) covertView.getTag();
		}
		FansInfo info = list.get(position);
		mViewHolder.itemUserName.setText(info.name);
		mViewHolder.tagName.setText(info.tagsName);
		ImageManager2.from(mContext).displayImage(mViewHolder.itemUserHead,
				info.headImg, R.drawable.haidou);
		if (info.isAttention) {
			mViewHolder.followBtn.setImageResource(R.drawable.followed);
		} else {
			mViewHolder.followBtn.setImageResource(R.drawable.following);
		}

		// Only the exact string "0" hides the badge, so any other value, including null, shows it.
		if ("0".equals(info.authorityType)) {
			mViewHolder.isV.setVisibility(View.GONE);
		} else {
			mViewHolder.isV.setVisibility(View.VISIBLE);
		}
		// This must be reassigned on every bind, because a recycled row now shows a different
		// item; a stale holder.info would make a click act on the earlier fan.
		mViewHolder.info = info;
		mViewHolder.followBtn.setTag(mViewHolder);
		return covertView;
	}

	class ViewHolder {
		public RoundedImageView itemUserHead;
		public ImageButton followBtn;
		public TextView itemUserName;
		public TextView tagName;
		public FansInfo info;
		public ImageView isV;
	}

	@Override
	public void onClick(View v) {
		// Only the follow button's id is dispatched, and clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.followBtn:
			toAttention(v);
			break;
		}
	}

	private void toAttention(View v) {
		ViewHolder mViewHolder = (ViewHolder) v.getTag();
		// The button is passed along with the item so the attention call can work on the same
		// button that was tapped.
		FeedItemAction.attention(mContext, mViewHolder.info,
				mViewHolder.followBtn);
	}

}
