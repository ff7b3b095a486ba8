/*
 * Lists the comments on a feed post, each with a head image, a name, a formatted time, a like
 * count and the content. For replies the content starts with an "@name:" prefix shown in the app's
 * main color. The like count is the only tappable view. Each bind tags it with the row's
 * ViewHolder holding the current FeedCmtInfo, and onClick passes that item and view to
 * FeedItemAction.feedCmtAction.
 */
package com.cynovan.piece.android.adapter.feed;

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
import com.cynovan.piece.android.adapter.MyListBaseAdapter;
import com.cynovan.piece.android.manage.FeedItemAction;
import com.cynovan.piece.android.modle.feed.FeedCmtInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.makeramen.RoundedImageView;

import java.util.List;

/**
 * Feed评论列表适配
 */
public class FeedCmtAdapter extends MyListBaseAdapter implements
		View.OnClickListener {
	/**
	 * Held by reference, so the adapter shows whatever the caller's list holds when it is next
	 * notified.
	 */
	private List<FeedCmtInfo> list;

	public FeedCmtAdapter(Context mContext, List<FeedCmtInfo> list) {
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
					R.layout.feed_cmt_item, null);
			mViewHolder.itemHeaderImageView = (RoundedImageView) covertView
					.findViewById(R.id.feed_cmt_header_image);
			mViewHolder.itemName = (TextView) covertView
					.findViewById(R.id.feed_cmt_item_name);
			mViewHolder.itemTime = (TextView) covertView
					.findViewById(R.id.feed_cmt_item_time);
			mViewHolder.itemContent = (TextView) covertView
					.findViewById(R.id.feed_cmt_item_content);
			mViewHolder.itemLike = (TextView) covertView
					.findViewById(R.id.feed_cmt_item_like);
			mViewHolder.isV = (ImageView) covertView
					.findViewById(R.id.isV_image);
			// Set once at inflation; the item reaches the handler through the tag written on each
			// bind.
			mViewHolder.itemLike.setOnClickListener(this);
			covertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) covertView.getTag();
		}
		FeedCmtInfo info = list.get(position);
		mViewHolder.itemName.setText(info.publishName);
		// This sets either styled or plain text on every bind, so spans from a recycled row's
		// earlier reply do not carry over.
		toStringCmt(info, mViewHolder.itemContent);

		mViewHolder.itemTime.setText(ToolUtil.convertL2DFeed(info.createTime));
		// Concatenating with "" hands setText text rather than a resource id.
		mViewHolder.itemLike.setText("" + info.likeNum);
		ImageManager2.from(mContext).displayImage(
				mViewHolder.itemHeaderImageView, info.publishHeadImg,
				R.drawable.haidou);

		if ("0".equals(info.authorityType)) {
			mViewHolder.isV.setVisibility(View.GONE);
		} else {
			mViewHolder.isV.setVisibility(View.GONE);
		}

		// Must be refreshed on every bind, or a tap on a recycled row would like the comment it
		// showed before.
		mViewHolder.info = info;
		mViewHolder.itemLike.setTag(mViewHolder);
		return covertView;
	}

	class ViewHolder {
		RoundedImageView itemHeaderImageView;
		TextView itemName;
		TextView itemContent;
		TextView itemTime;
		TextView itemLike;
		FeedCmtInfo info;
		ImageView isV;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feed_cmt_item_like:
			toLike(v);
			break;
		}
	}

	/**
	 * Builds the displayed text; a comment counts as a reply only when toMemberId is above zero,
	 * and zero or negative ids show the content unchanged.
	 */
	private void toStringCmt(FeedCmtInfo info, TextView textView) {
		String name="";
		if (info.toMemberId > 0) {
			String result = "";
			name ="@" + info.toMemberName + ":";
			// The prefix is skipped if the content already starts with "@name:", which the
			// coloring then spans.
			if (!info.content.startsWith(name)) {
				result = "@" + info.toMemberName + ":";
			}
			// Example: with toMemberName "abc" and content "ok", result is "@abc:ok" and name has
			// length 5.
			result = result + info.content;
			SpannableStringBuilder builder = new SpannableStringBuilder(result);
			// The span colors characters 0 to 5 in that example, exactly the "@abc:" part.
			ForegroundColorSpan blueSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.app_main_color));
			// highlight the "@name:" prefix, never past the end of the text
			builder.setSpan(blueSpan, 0, Math.min(name.length(), result.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(builder);

		} else {
			// Plain content replaces any earlier spanned text on this view.
			textView.setText(info.content);
		}
	}

	private void toLike(View v) {
		ViewHolder mViewHolder = (ViewHolder) v.getTag();
		// The like TextView is passed so the action can update the count shown on it.
		FeedItemAction.feedCmtAction(mContext, mViewHolder.info,
				mViewHolder.itemLike);
	}

}
