/*
 * Card adapter that shows PhotoTopicInfo entries as cards with an image, a title and a content
 * line. getCount reports Integer.MAX_VALUE and getCardView folds any position back onto the list
 * with a modulo, so the same entries repeat in order. Card views are inflated once and their child
 * views cached in a ViewHolder kept as the view's tag.
 */
package com.cynovan.piece.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.modle.topic.PhotoTopicInfo;
import com.cynovan.piece.android.modle.topic.TopicInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.cynovan.piece.android.view.cardview.CardAdapter;

import java.util.List;

public class SceneDetialAdapter extends CardAdapter<TopicInfo> {

	private Context mContext;
	private List<PhotoTopicInfo> list;
	
	public SceneDetialAdapter(Context context,
			List<PhotoTopicInfo> tList) {
		super(context);
		mContext = context;
		list = tList;
	}

	@Override
	public int getCount() {
		// endless cards; positions wrap around the list
		return Integer.MAX_VALUE;
	}
	
	@Override
	protected View getCardView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.scenedetia_item, null);
			mViewHolder.itemImageView = (ImageView) convertView.findViewById(R.id.item_image);
			mViewHolder.titleTextView = (TextView) convertView.findViewById(R.id.item_title);
			mViewHolder.contentTextView = (TextView) convertView.findViewById(R.id.item_content);
			
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// With 3 entries, position 7 becomes 7 % 3 = 1. An empty list makes this a modulo by zero,
		// which throws ArithmeticException, so the list must hold at least one entry.
		if(position>=list.size()){
			position = position%(list.size());
		}
		
		PhotoTopicInfo info = list.get(position);
		
		ImageManager2.from(mContext).displayImage(mViewHolder.itemImageView, info.imageUrl, R.drawable.pic_def_640);
		
		// Empty title or content hides its view, and both branches set visibility because card
		// views are reused.
		if(ToolUtil.isNotEmpty(info.title)){
			mViewHolder.titleTextView.setText(info.title);
			mViewHolder.titleTextView.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.titleTextView.setVisibility(View.GONE);
		}
		
		if(ToolUtil.isNotEmpty(info.content)){
			mViewHolder.contentTextView.setText(info.content);
			mViewHolder.contentTextView.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.contentTextView.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView itemImageView ;
		TextView titleTextView;
		TextView contentTextView;
	}
}
