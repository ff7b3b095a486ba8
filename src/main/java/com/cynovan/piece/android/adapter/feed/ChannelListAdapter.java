/*
 * Binds a list of ChannelInfo into channel_list_item rows showing an icon, a title, a description
 * and a heat count. getView inflates a row only when the list hands back no recycled view, and
 * keeps that row's child views in a ViewHolder stored as its tag. A title gets a bracketed label
 * in front of it when the channel is marked top or newest.
 */
package com.cynovan.piece.android.adapter.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.modle.feed.ChannelInfo;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.makeramen.RoundedImageView;

import java.util.List;

public class ChannelListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, not copied, so getCount and getView always read the caller's current
	 * list.
	 */
	private List<ChannelInfo> list;
	
	public ChannelListAdapter(Context mContext,List<ChannelInfo> list){
		this.mContext=mContext;
		this.list=list;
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
		// The id is just the position, so ids do not stay with a channel if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View covertView, ViewGroup parent) {
		ViewHolder mViewHolder=null;
		// The holder stored in the tag lets a recycled row skip its four findViewById lookups.
		if (covertView==null) {
			mViewHolder=new ViewHolder();
			covertView=LayoutInflater.from(mContext).inflate(R.layout.channel_list_item, null);
			mViewHolder.itemIcon=(RoundedImageView)covertView.findViewById(R.id.channel_item_icon);
			mViewHolder.itemName=(TextView)covertView.findViewById(R.id.channel_item_name);
			mViewHolder.itemIntro=(TextView)covertView.findViewById(R.id.channel_item_intro);
			mViewHolder.itemHot=(TextView)covertView.findViewById(R.id.channel_hot_num);
			covertView.setTag(mViewHolder);
		}else {
			mViewHolder=(ViewHolder)covertView.getTag();
		}
		ChannelInfo info=list.get(position);
		// Top wins over newest, so a channel with both flags shows only the 置顶 label.
		if (info.top) {
			mViewHolder.itemName.setText(getTopTitle(info.title));
		}else if (info.newest) {
			mViewHolder.itemName.setText(getNewestTitle(info.title));
		}else {
			mViewHolder.itemName.setText(info.title);
		}
		mViewHolder.itemIntro.setText(info.description);
		// Concatenating with "" hands setText text rather than a number, because setText(int)
		// would treat the number as a resource id.
		mViewHolder.itemHot.setText(""+info.heat);
		ImageManager2.from(mContext).displayImage(mViewHolder.itemIcon, info.logo, R.drawable.haidou);
		return covertView;
	}
	private String getTopTitle(String title){
		return "【置顶】"+title;
	}
	private  String getNewestTitle(String title){
		return "【最新】"+title;
	}
	class ViewHolder{
		RoundedImageView itemIcon;
		TextView itemName;
		TextView itemIntro;
		TextView itemHot;
	}

}
