/*
 * Lists category entries as rows and keeps at most one row's selection marker visible, reporting
 * taps to a ProductHeaderItemOnClick listener grouped by entry type. getView labels each row and,
 * once a selected entry has been given through setData, shows the marker on the row that matches
 * it. A tap on a row's content view reaches onClick, which moves the marker to that row and calls
 * the listener method for the entry's type. setNewData drops the selection and hides the marker
 * currently shown.
 */
package com.cynovan.piece.android.adapter.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.modle.product.PCategoryInfo;

import java.util.List;

public class PCategoryInfoAdapter extends BaseAdapter implements View.OnClickListener {
    private List<PCategoryInfo> list;
    private Context mContext;
    private ProductHeaderItemOnClick productHeaderItemOnClick;
    private View shownSelectedView;
    /**
     * Selected entry stored by setData; while it is null, getView leaves every row unmarked.
     */
    private PCategoryInfo pcInfo;

	public ProductHeaderItemOnClick getProductHeaderItemOnClick() {
		return productHeaderItemOnClick;
	}

	public void setProductHeaderItemOnClick(ProductHeaderItemOnClick productHeaderItemOnClick) {
		this.productHeaderItemOnClick = productHeaderItemOnClick;
	}

	public PCategoryInfoAdapter(Context mContext, List<PCategoryInfo> list) {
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
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.product_type_item, null);
			mViewHolder.itemName = (TextView)convertView.findViewById(R.id.product_header_item);
			mViewHolder.clickView = convertView.findViewById(R.id.product_header_content_view);
			mViewHolder.selectedView = convertView.findViewById(R.id.product_header_selected);
			// The adapter itself handles clicks on every row's content view; the tag set at the
			// end of getView tells onClick which entry was tapped.
			mViewHolder.clickView.setOnClickListener(this);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		PCategoryInfo info = list.get(position);
		// Types 0 and 1 show the entry's name, and any other type shows its value.
		if (info.type == 0) {
			mViewHolder.itemName.setText(info.name);
		}else if (info.type == 1){
			mViewHolder.itemName.setText(info.name);
		} else {
			mViewHolder.itemName.setText(info.value);
		}
		
		// Type 2 entries match the selection by valueId and all other types by id. For example,
		// with a selection whose id is 5, a type 0 row with id 5 shows the marker and the old
		// marker is hidden. Rows that don't match hide their marker, since a recycled row may
		// still show one.
		if (pcInfo != null) {
			if (info.type == 2) {
				if (info.valueId == pcInfo.valueId) {
					if (shownSelectedView != null) {
						shownSelectedView.setVisibility(View.INVISIBLE);
					}
					mViewHolder.selectedView.setVisibility(View.VISIBLE);
					shownSelectedView = mViewHolder.selectedView;
				}else {
					mViewHolder.selectedView.setVisibility(View.INVISIBLE);
				}
			} else {
				if (info.id == pcInfo.id) {
					if (shownSelectedView != null) {
						shownSelectedView.setVisibility(View.INVISIBLE);
					}
					mViewHolder.selectedView.setVisibility(View.VISIBLE);
					shownSelectedView = mViewHolder.selectedView;
				}else {
					mViewHolder.selectedView.setVisibility(View.INVISIBLE);
				}
			}
		}else {
			mViewHolder.selectedView.setVisibility(View.INVISIBLE);
		}
		// Writes the row's current position back onto the entry.
		info.postsion = position;
		mViewHolder.info = info;
		// Set again on every bind, so a recycled content view always carries the holder of the
		// entry it shows now.
		mViewHolder.clickView.setTag(mViewHolder);
		return convertView;
	}
	
	class ViewHolder {
		TextView itemName;
		View selectedView;
		View clickView;
		PCategoryInfo info;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.product_header_content_view:
				toDoaction(v);
				break;
		}
	}
	
	private void toDoaction(View v) {
			ViewHolder mViewHolder = (ViewHolder)v.getTag();
			// Nothing happens, not even the marker moving, unless the tapped view carries a holder
			// and a listener has been set.
			if (mViewHolder != null && productHeaderItemOnClick != null) {
				if (shownSelectedView != null) {
					shownSelectedView.setVisibility(View.INVISIBLE);
				}
				mViewHolder.selectedView.setVisibility(View.VISIBLE);
				shownSelectedView = mViewHolder.selectedView;
				PCategoryInfo info = mViewHolder.info;
				// Types 0, 1 and 2 go to onTypeOne, onTypeTwo and onTypeThird; any other type
				// moves the marker but calls no method.
				switch (info.type) {
					case 0:
						productHeaderItemOnClick.onTypeOne(info);
						break;
					case 1:
						productHeaderItemOnClick.onTypeTwo(info);
						break;
					case 2:
						productHeaderItemOnClick.onTypeThird(info);
						break;
				}
			}
	}
	

	
	public interface ProductHeaderItemOnClick {
		 void onTypeOne(PCategoryInfo info);
		 void onTypeTwo(PCategoryInfo info);
		 void onTypeThird(PCategoryInfo info);
	}
	

	/**
	 * Only stores the selection; rows show it the next time getView binds them.
	 */
	public void setData(PCategoryInfo pcInfo) {
		this.pcInfo = pcInfo;
	}
	
	public void setNewData () {
		this.pcInfo =  null;
		if (shownSelectedView != null) {
			shownSelectedView.setVisibility(View.INVISIBLE);
		}
	}

	
}
