/*
 * List adapter for delivery addresses. Each row shows the name, mobile number, full address and a
 * selected or unselected mark for the default address. It uses the same ViewHolder-in-tag reuse as
 * the other list adapters and rebinds all fields on every getView call.
 */
package com.cynovan.piece.android.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.modle.address.AddressInfo;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {

	private Context mContext;
	private List<AddressInfo> list;
	
	public AddressListAdapter(Context mContext, List<AddressInfo> list) {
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
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			// Inflated with no parent, so the row root's layout_ attributes are ignored.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.address_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.addressName = (TextView) convertView.findViewById(R.id.address_name);
			mViewHolder.addressMoblie = (TextView) convertView.findViewById(R.id.address_moblie);
			mViewHolder.addressDetial = (TextView) convertView.findViewById(R.id.address_detial);
			mViewHolder.selectedBtn = (ImageView) convertView.findViewById(R.id.select_status_btn);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		AddressInfo info = list.get(position);
		mViewHolder.addressName.setText(info.name);
		mViewHolder.addressMoblie.setText(info.mobile);
		// The four parts are joined with no separator, so "A" + "B" + "C" + "D" gives "ABCD". A
		// null part appears as the text "null" through Java string concatenation.
		mViewHolder.addressDetial.setText(info.state + info.city + info.district +info.address);
		// Both branches set an image, so a recycled row never keeps another address's default
		// mark.
		if(info.isDefault){
			mViewHolder.selectedBtn.setImageResource(R.drawable.select_on);
		}else{
			mViewHolder.selectedBtn.setImageResource(R.drawable.select_off);
		}
		
		return convertView;
	}

	/**
	 * Views of one row, created once and carried in the row's tag.
	 */
	class ViewHolder {
		TextView addressName,addressMoblie,addressDetial;
		ImageView selectedBtn;
	}
	
}
