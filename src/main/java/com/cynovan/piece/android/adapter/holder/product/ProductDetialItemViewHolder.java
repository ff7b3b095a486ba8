/*
 * Holds the name and value text views of one product property row, found once at construction so
 * that binding code can set their text directly on each bind.
 */
package com.cynovan.piece.android.adapter.holder.product;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cynovan.piece.android.R;

public class ProductDetialItemViewHolder extends RecyclerView.ViewHolder{
	private Context mContext;
	public TextView property_name;
	public TextView property_value;

	public ProductDetialItemViewHolder(View itemView,Context mContext) {
		super(itemView);
		this.mContext=mContext;
		property_name=(TextView) itemView.findViewById(R.id.property_name);
		property_value=(TextView) itemView.findViewById(R.id.property_value);
	}
}
