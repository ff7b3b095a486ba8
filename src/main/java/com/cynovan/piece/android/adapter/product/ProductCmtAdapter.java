/*
 * Shows a product's comments as rows with the poster's rounded avatar, name, text and time. Row
 * views are reused through a holder stored in each view's tag.
 */
package com.cynovan.piece.android.adapter.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.modle.product.ProductCmtInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.makeramen.RoundedImageView;

import java.util.List;

public class ProductCmtAdapter extends BaseAdapter {
    private List<ProductCmtInfo> list;
    private Context mContext;
  
    public ProductCmtAdapter(Context mContext, List<ProductCmtInfo> list) {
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
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.product_cmt_item_view, null);
			mViewHolder = new ViewHolder();
			mViewHolder.p_cmt_header_image = (RoundedImageView)convertView.findViewById(R.id.p_cmt_header_image);
			mViewHolder.p_cmt_name		   = (TextView)convertView.findViewById(R.id.p_cmt_name);
			mViewHolder.pr_cmt_content	   = (TextView)convertView.findViewById(R.id.pr_cmt_content);
			mViewHolder.pr_cmt_time		   = (TextView)convertView.findViewById(R.id.pr_cmt_time);
			// Stored on the row so a recycled view skips the findViewById lookups.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		ProductCmtInfo info = list.get(position);
		// The haidou drawable is passed as the avatar's default.
		ImageManager2.from(mContext).displayImage(mViewHolder.p_cmt_header_image, info.publishHeadImg, R.drawable.haidou);
		mViewHolder.p_cmt_name.setText(info.publishName);
		mViewHolder.pr_cmt_content.setText(info.content);
		// createTime goes through ToolUtil.toDataStringNew before it is shown.
		mViewHolder.pr_cmt_time.setText(ToolUtil.toDataStringNew(info.createTime));
		return convertView;
	}
	
	class ViewHolder {
		RoundedImageView p_cmt_header_image;
		TextView p_cmt_name;
		TextView pr_cmt_content;
		TextView pr_cmt_time;
	}

	
}
