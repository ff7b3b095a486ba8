/*
 * List adapter that shows one message per row: the sender's avatar, the content, the formatted
 * time, and an icon chosen by objectType. Each row is inflated once, its subviews are stored in a
 * ViewHolder kept in the row's tag, and every field is rebound on each getView call. The list is
 * kept by reference, so the caller's changes appear after notifyDataSetChanged.
 */
package com.cynovan.piece.android.adapter.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.modle.msg.UserMsgInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.makeramen.RoundedImageView;

import java.util.List;

public class UserMsgCenterAdapter extends BaseAdapter {

	private Context mContext;
	private List<UserMsgInfo> list;
	
	public UserMsgCenterAdapter(Context mContext,List<UserMsgInfo> list) {
		this.list = list;
		this.mContext = mContext;
	}
	
	@Override
	public int getCount() {
		// The list must be non-null; its size is the row count.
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
			// Inflated with no parent, so the layout_ attributes on the row's root are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_msg_center_item, null);
			mViewHolder.itemHeader = (RoundedImageView) convertView.findViewById(R.id.msg_user_header);
			mViewHolder.msgTypeImageView = (ImageView) convertView.findViewById(R.id.msg_icon);
			mViewHolder.msgContentTextView = (TextView) convertView.findViewById(R.id.msg_content);
			mViewHolder.msgTimeTextView = (TextView) convertView.findViewById(R.id.msg_time);
			convertView.setTag(mViewHolder);
		} else {
			// A recycled row reuses the holder saved with setTag, so findViewById is not called
			// again.
			mViewHolder = (UserMsgCenterAdapter.ViewHolder) convertView.getTag();
		}
		
		UserMsgInfo info = list.get(position);
		mViewHolder.msgContentTextView.setText(info.objectContent);
		mViewHolder.msgTimeTextView.setText(ToolUtil.convertL2DFeedNew(info.createTime));
		
		// The haidou drawable is the placeholder for the sender's avatar.
		ImageManager2.from(mContext).displayImage(mViewHolder.itemHeader,info.actionUserHeadImg, R.drawable.haidou);
		
		
		// objectType 6 shows the followed icon, 7 shows the like icon, and any other value shows
		// the topic icon. Every branch sets an image, so a recycled row never keeps the previous
		// icon.
		if(info.objectType == 6){
			mViewHolder.msgTypeImageView.setImageResource(R.drawable.msg_followed);
		}else if(info.objectType == 7){
			mViewHolder.msgTypeImageView.setImageResource(R.drawable.msg_like);
		}else{
			mViewHolder.msgTypeImageView.setImageResource(R.drawable.msg_topic);
		}
		
		return convertView;
	}

	
	class ViewHolder {
		ImageView msgTypeImageView;
		RoundedImageView itemHeader;
		TextView msgContentTextView,msgTimeTextView;
	}
}
