/*
 * Shows up to six product properties as name and value rows in a list view, reusing row views
 * through a holder stored in each view's tag.
 */
package com.cynovan.piece.android.adapter.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.modle.product.PropertyInfo;

import java.util.List;

public class ProductDetialAdapter extends BaseAdapter {
	private List<PropertyInfo> propertyList;
	private Context mContext;

	public ProductDetialAdapter(Context mContext, List<PropertyInfo> propertyList) {
		this.mContext = mContext;
		this.propertyList = propertyList;
	}

	@Override
	public int getCount() {
		// Longer lists show only their first six entries; for example, nine properties give 6
		// rows.
		return propertyList.size() <= 6 ? propertyList.size() : 6;
	}

	@Override
	public Object getItem(int position) {
		return propertyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.product_detail_item_view, null);
			mViewHolder = new ViewHolder();
			mViewHolder.property_name = (TextView) convertView.findViewById(R.id.property_name);
			mViewHolder.property_value = (TextView) convertView.findViewById(R.id.property_value);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		PropertyInfo pInfo = propertyList.get(position);
		mViewHolder.property_name.setText(pInfo.name + ":");
		mViewHolder.property_value.setText(pInfo.value);
		return convertView;
	}

	class ViewHolder {
		public TextView property_name;
		public TextView property_value;

	}

}
