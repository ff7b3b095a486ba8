/*
 * Shows each product property as one text row in a RecyclerView, written as the name, a full-width
 * colon, then the value. All rows share one view type, so onCreateViewHolder ignores viewType.
 */
package com.cynovan.piece.android.adapter.product;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.modle.product.PropertyInfo;

import java.util.List;

public class ProductPropertyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   private  List<PropertyInfo> list;
   private  Context mContext;

   public ProductPropertyAdapter(Context mContext, List<PropertyInfo> list) {
        this.mContext = mContext;
        this.list = list;
    }


	@Override
	public int getItemCount() {
		return list.size();
	} 

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		PropertyInfo info = list.get(position);
		ProductPropertyViewHolder viewHolder = (ProductPropertyViewHolder) holder;
		// The separator is the full-width colon, unlike the plain colon used by the detail
		// adapters.
		viewHolder.propertyTextView.setText(info.name + "："+ info.value);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.product_property_item, null);
		return new ProductPropertyViewHolder(view);
	}
	
	public class ProductPropertyViewHolder extends RecyclerView.ViewHolder {
		public TextView propertyTextView;

		public ProductPropertyViewHolder(View view) {
			super(view);
			  // The holder finds the text view once, so each bind only sets its text.
			  propertyTextView = (TextView) view.findViewById(R.id.product_property_item);
		}
	}

}
