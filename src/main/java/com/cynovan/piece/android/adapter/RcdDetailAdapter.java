/*
 * ListView adapter for RcdInfo items, each row showing a title, a description, a price, an image
 * sized to the screen width and a detail button. getView inflates a row once, caches its views in
 * a ViewHolder stored as the row's tag, and rebinds fields on reuse. The adapter is itself the
 * click listener for every detail button: a click reads the holder from the button's tag, logs an
 * analytics event, and opens one of two product screens with the item serialized to JSON.
 */
package com.cynovan.piece.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.product.ProductDetialActivityNew;
import com.cynovan.piece.android.activity.web.ProductDetialWebActitivty;
import com.cynovan.piece.android.modle.rcd.RcdInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RcdDetailAdapter extends MyListBaseAdapter implements View.OnClickListener{

	private List<RcdInfo> list;
	/**
	 * Screen width in pixels, set when a row is first inflated and used as the image width and as
	 * the base for height scaling.
	 */
	private int lpWidth;
	
	public RcdDetailAdapter(Context context, List<RcdInfo> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.rcd_detail_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.itemName = (TextView) convertView
					.findViewById(R.id.t_item_content);
			mViewHolder.itemImageView = (ImageView) convertView
					.findViewById(R.id.t_item_pic);
			mViewHolder.itemTitle = (TextView) convertView
					.findViewById(R.id.t_item_title);
			mViewHolder.rcd_item_price =(TextView) convertView.findViewById(R.id.rcd_item_price);
			mViewHolder.btnDetial = (ImageView) convertView.findViewById(R.id.detial_btn);
			mViewHolder.detial_btn_view = convertView.findViewById(R.id.detial_btn_view);
			
			// The context is cast to Activity here, so the adapter must be built with an Activity;
			// the square params are the default until a known image size replaces them.
			lpWidth = ToolUtil.getScreenWidth((Activity) mContext);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(lpWidth, lpWidth);
			
			mViewHolder.itemImageView.setLayoutParams(lp);
			
			mViewHolder.detial_btn_view.setOnClickListener(this);
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		RcdInfo info = list.get(position);
		
		// Visibility is set on both branches because a recycled row may have been hidden for an
		// earlier item.
		if(ToolUtil.isEmpty(info.title)){
			mViewHolder.itemTitle.setVisibility(View.GONE);
		}else{
			mViewHolder.itemTitle.setText(info.title);
			mViewHolder.itemTitle.setVisibility(View.VISIBLE);
		}
		
		if(ToolUtil.isEmpty(info.description)){
			mViewHolder.itemName.setVisibility(View.GONE);
		}else{
			mViewHolder.itemName.setText(info.description);
			mViewHolder.itemName.setVisibility(View.VISIBLE);
		}
		
		// prices are stored in cents
		if(info.price>0){
			// A positive price wins; zero or negative falls back to priceDollar. For price 1999
			// the value passed to toPrice is 19.99.
			mViewHolder.rcd_item_price.setText("￥: "+ ToolUtil.toPrice(info.price * 0.01));
		}else{
			mViewHolder.rcd_item_price.setText("$: "+ ToolUtil.toPrice(info.priceDollar * 0.01));
		}
		
		// Keeps the image's aspect ratio at full width: lpWidth 1080 and a 540 by 720 image give
		// scale 2.0 and height 1440. Without a positive width the view keeps its current params,
		// the square from inflation or the size from the row it last showed.
		if(info.image!=null&&info.image.width>0){
			int h = info.image.height;
			int w = info.image.width;
			
			float scale = lpWidth/(float)w;
			int lpHeight = (int)(h*scale);
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(lpWidth, lpHeight);
			
			mViewHolder.itemImageView.setLayoutParams(lp);
		}

		ImageManager2.from(mContext)
				.displayImage(mViewHolder.itemImageView, info.mainImg,
						R.drawable.pic_def_640);

		mViewHolder.info = info;
		// The tag is how onClick finds which row's RcdInfo was tapped.
		mViewHolder.detial_btn_view.setTag(mViewHolder);

		return convertView;
	}
	
	final class ViewHolder{
		ImageView itemImageView;
		TextView itemName;
		TextView itemTitle;
		TextView rcd_item_price;
		ImageView btnDetial;
		View detial_btn_view;
		RcdInfo info;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detial_btn_view:
			toProductDetial(v);
			break;

		default:
			break;
		}
	}
	
	/**
	 * sourceType 1 opens ProductDetialActivityNew with flag 1; every other value opens the web
	 * detail activity. Both receive the item as a JSON string under "info".
	 */
	private void toProductDetial(View v){
		
		ViewHolder mViewHolder = (ViewHolder) v.getTag();
		RcdInfo info = mViewHolder.info;
		
		MobclickAgent.onEvent(mContext, "android_rcd_product_click", "推荐商品:"+info.title);
		
		if (info.sourceType ==1) {
			Intent intent = new Intent(mContext, ProductDetialActivityNew.class);
			intent.putExtra("info", JSON.toJSONString(info));
			intent.putExtra("flag", 1);
			mContext.startActivity(intent);
		} else {
			Intent intent = new Intent(mContext, ProductDetialWebActitivty.class);
			intent.putExtra("info", JSON.toJSONString(info));
			mContext.startActivity(intent);
		}
		
	}

}
