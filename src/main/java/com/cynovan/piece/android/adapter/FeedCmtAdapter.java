/*
 * Binds FeedCmtInfo comments to feed_cmt_item rows showing an avatar, a name, a time, a badge, a
 * like count and the content. Content is rendered by toStringCmt. For a reply, toStringCmt makes
 * sure the text starts with "@name:" and colours that prefix. Like taps reach toLike through the
 * holder tagged on the like view, which passes the comment and its label to
 * FeedItemAction.feedCmtAction.
 */
package com.cynovan.piece.android.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.manage.FeedItemAction;
import com.cynovan.piece.android.modle.feed.FeedCmtInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.makeramen.RoundedImageView;

import java.util.List;

public class FeedCmtAdapter extends MyListBaseAdapter implements View.OnClickListener {
	/**
	 * Held by reference and read live by getCount, getItem and getView.
	 */
	private List<FeedCmtInfo> list;

	public FeedCmtAdapter(Context context, List<FeedCmtInfo> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Children are looked up and the like listener is wired only for newly inflated rows;
		// recycled rows reuse the holder from the tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.feed_cmt_item, null);

			mViewHolder.itemHeaderImageView = (RoundedImageView) convertView.findViewById(R.id.feed_cmt_header_image);
			mViewHolder.itemName = (TextView) convertView.findViewById(R.id.feed_cmt_item_name);
			mViewHolder.itemTime = (TextView) convertView.findViewById(R.id.feed_cmt_item_time);
			mViewHolder.itemContent = (TextView) convertView.findViewById(R.id.feed_cmt_item_content);
			mViewHolder.itemLike = (TextView) convertView.findViewById(R.id.feed_cmt_item_like);
			mViewHolder.isV = (ImageView) convertView.findViewById(R.id.isV_image);

			mViewHolder.itemLike.setOnClickListener(this);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		FeedCmtInfo info = list.get(position);

		mViewHolder.itemName.setText(info.publishName);

		toStringCmt(info, mViewHolder.itemContent);

		// The time text is rebuilt from createTime on every bind.
		mViewHolder.itemTime.setText(ToolUtil.convertL2DFeed(info.createTime));
		// Converted to a String because TextView.setText(int) would treat a bare number as a
		// resource id.
		mViewHolder.itemLike.setText(info.likeNum + "");
		ImageManager2.from(mContext).displayImage(mViewHolder.itemHeaderImageView, info.publishHeadImg, R.drawable.haidou);
		// The badge is hidden only for authorityType "0"; null or any other value shows it.
		if ("0".equals(info.authorityType)) {
			mViewHolder.isV.setVisibility(View.GONE);
		} else {
			mViewHolder.isV.setVisibility(View.VISIBLE);
		}

		mViewHolder.info = info;
		// Refreshed every bind so toLike acts on the comment now shown in this recycled row.
		mViewHolder.itemLike.setTag(mViewHolder);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feed_cmt_item_like:
			toLike(v);
			break;

		default:
			break;
		}
	}

	private void toStringCmt(FeedCmtInfo info, TextView textView) {
		String name = "";
		String string = "";
		// A toMemberId of zero or less means the comment is not a reply, so the content is shown
		// plain with no span.
		if (info.toMemberId > 0) {
			name = "@" + info.toMemberName + ":";

			// Content that already starts with "@name:" keeps it; otherwise the prefix is added, so
			// the span below always colours exactly that prefix.
			if (!info.content.startsWith(name)) {
				string = "@" + info.toMemberName + ":";
			}
			string = string + info.content;
			SpannableStringBuilder builder = new SpannableStringBuilder(string);
			// The span runs from 0 to the prefix length; EXCLUSIVE_EXCLUSIVE keeps text added at
			// either edge out of the colour.
			builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.feed_item_content)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(builder);
		} else {
			textView.setText(info.content);
		}
	}

	private void toLike(View v) {
		ViewHolder mViewHolder = (ViewHolder) v.getTag();
		// The label is passed along so FeedItemAction.feedCmtAction can update the count in place.
		FeedItemAction.feedCmtAction(mContext, mViewHolder.info, mViewHolder.itemLike);
	}

	/**
	 * Per-row cache of views plus the comment currently bound, which toLike reads back through the
	 * like view's tag.
	 */
	class ViewHolder {
		TextView itemName;
		RoundedImageView itemHeaderImageView;
		TextView itemTime;
		TextView itemContent;
		TextView itemLike;
		FeedCmtInfo info;
		ImageView isV;

	}
}
