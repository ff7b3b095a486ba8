package com.cynovan.piece.android.adapter.product;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.product.ProductListSelectedActivity;

/**
 * One filter row of the category screen: a cell per option. A tap selects the option and reports
 * it to ProductListSelectedActivity.onSizeSelect(options.length, value); the row is told apart by
 * its option count.
 */
public class ProductSelectAdapter extends BaseAdapter {

	private Context mContext;
	private String[] list;
	/**
	 * Index of the selected option, -1 while none is selected.
	 */
	private int selectedIndex = -1;

	public ProductSelectAdapter(Context mContext, String[] list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.product_select_item, null);
			mViewHolder.itemTextView = (TextView) convertView.findViewById(R.id.select_item_text);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.itemTextView.setText(list[position]);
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
				if (mContext instanceof ProductListSelectedActivity) {
					((ProductListSelectedActivity) mContext).onSizeSelect(list.length, list[position]);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView itemTextView;
	}
}
