/*
 * Shows up to eight product categories, each as a square image with a name. getCount caps the
 * number of rows, and getView sizes the image from the screen width when a row view is first
 * created.
 */
package com.cynovan.piece.android.adapter.product;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.modle.product.ProductCategory;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.image.ImageManager2;

import java.util.List;

public class ProductCategoryAdapter extends BaseAdapter {
    private List<ProductCategory> list;
    private Context mContext;
  
    public ProductCategoryAdapter(Context mContext, List<ProductCategory> list) {
        this.mContext = mContext;
        this.list = list;
    }
    
	@Override
	public int getCount() {
		// Longer lists show only their first eight entries; for example, twelve categories give 8
		// rows.
		return list.size() < 8 ? list.size() : 8;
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
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.product_category_item, null);
			mViewHolder.itemImageView = (ImageView) convertView.findViewById(R.id.pc_item_imageview);
			mViewHolder.itemTextView  = (TextView)convertView.findViewById(R.id.pc_item_textview);
			mViewHolder.itemView = convertView.findViewById(R.id.pc_item_view);
			//设置大小
			int lpWidth = (ToolUtil.getScreenWidth((Activity)mContext) - ToolUtil.dp2px(mContext, 200))/4;
			mViewHolder.itemImageView.setLayoutParams(new LinearLayout.LayoutParams(lpWidth,lpWidth));
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		ProductCategory pc = list.get(position);
		// The pic_def_320 drawable is passed to displayImage as the image's default.
		ImageManager2.from(mContext).displayImage(mViewHolder.itemImageView, pc.imageUrl, R.drawable.pic_def_320);
		mViewHolder.itemTextView.setText(pc.name);
		return convertView;
	}
	
	class ViewHolder {
		public ImageView itemImageView;
		public TextView itemTextView;
		public View itemView;
	}

	
}
