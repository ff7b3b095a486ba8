package com.cynovan.piece.android.adapter.product;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.product.ProductDetialActivityNew;
import com.cynovan.piece.android.modle.product.SellProperty;

import java.util.List;

/**
 * Grid of the product's 颜色 (colour) values in the SKU panel. A tap marks the value as selected and
 * hands it to ProductDetialActivityNew.skuColorSelect, which the buy button checks.
 */
public class PropertyColorAdapter extends BaseAdapter {

	private Context mContext;
	private List<SellProperty> list;
	/**
	 * Index of the selected value, -1 until the user taps one.
	 */
	private int selectedIndex = -1;

	public PropertyColorAdapter(Context mContext, List<SellProperty> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.property_select_item, null);
			mViewHolder.itemTextView = (TextView) convertView.findViewById(R.id.property_item_text);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		final SellProperty info = list.get(position);
		mViewHolder.itemTextView.setText(info.name);
		// Both states are set on every bind, so a recycled cell never keeps another cell's state.
		if (position == selectedIndex) {
			mViewHolder.itemTextView.setBackgroundColor(mContext.getResources().getColor(R.color.app_main_color));
			mViewHolder.itemTextView.setTextColor(Color.WHITE);
		} else {
			mViewHolder.itemTextView.setBackgroundColor(Color.TRANSPARENT);
			mViewHolder.itemTextView.setTextColor(Color.BLACK);
		}
		mViewHolder.itemTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedIndex = position;
				notifyDataSetChanged();
				if (mContext instanceof ProductDetialActivityNew) {
					onSelect((ProductDetialActivityNew) mContext, info);
				}
			}
		});
		return convertView;
	}

	protected void onSelect(ProductDetialActivityNew activity, SellProperty info) {
		activity.skuColorSelect(info);
	}

	class ViewHolder {
		TextView itemTextView;
	}
}
