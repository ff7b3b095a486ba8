/*
 * Binds a list of ApkRcdInfo to apk_rcd_item rows with the view-holder pattern. getView inflates a
 * row only when no recycled view is offered, keeps its four child views in a ViewHolder set as the
 * row's tag, and on reuse reads them back from the tag. It then fills them from the entry at that
 * position.
 */
package com.cynovan.piece.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.modle.setting.ApkRcdInfo;
import com.cynovan.piece.android.util.image.ImageManager2;

import java.util.List;

/**
 * Recommended apps: icon, name and description per row, and a download button that opens the
 * app's downloadUrl in the browser.
 */
public class ApkRcdAdapter extends BaseAdapter {

	private Context mContext;
	private List<ApkRcdInfo> list;

	public ApkRcdAdapter(Context mContext, List<ApkRcdInfo> list) {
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
		// The id is the position itself, so after the list changes the same id can name a
		// different app.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// The holder is created only here, at inflation, so every row this adapter hands out
			// carries one in its tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.apk_rcd_item, null);
			mViewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.apk_icon);
			mViewHolder.nameTextView = (TextView) convertView.findViewById(R.id.apk_name);
			mViewHolder.descTextView = (TextView) convertView.findViewById(R.id.apk_description);
			mViewHolder.downloadBtn = (Button) convertView.findViewById(R.id.apk_download_btn);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listener below can still read this row's entry when the button is
		// tapped later.
		final ApkRcdInfo info = list.get(position);
		ImageManager2.from(mContext).displayImage(mViewHolder.iconImageView, info.icon, R.drawable.pic_def_320);
		mViewHolder.nameTextView.setText(info.name);
		mViewHolder.descTextView.setText(info.description);
		// The listener is set on every bind, so a recycled row opens its current app's address.
		mViewHolder.downloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.downloadUrl));
				// The context may not be an Activity, and starting an activity from a non-Activity
				// context requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iconImageView;
		TextView nameTextView, descTextView;
		Button downloadBtn;
	}
}
