/*
 * Builds a product detail list for a RecyclerView from one header row, up to six property rows and
 * one footer row. getItemCount and getItemViewType set which position holds which kind of row,
 * onCreateViewHolder picks the holder class for each type, and onBindViewHolder fills property
 * rows from the product's propertyList. The header and footer holders receive the context,
 * fragment manager and product info when they are created.
 */
package com.cynovan.piece.android.adapter.product;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.adapter.holder.product.ProductDetialFooterViewHolder;
import com.cynovan.piece.android.adapter.holder.product.ProductDetialHeaderViewHolder;
import com.cynovan.piece.android.adapter.holder.product.ProductDetialItemViewHolder;
import com.cynovan.piece.android.modle.product.ProductDetailInfo;
import com.cynovan.piece.android.modle.product.PropertyInfo;

public class ProductDetailInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	ProductDetailInfo info;
	Context mContext;
	FragmentManager fm;
	// 三种条目类型
	private static final int TYPE_FOOTER = 1;
	private static final int TYPE_HEADER = 2;
	private static final int TYPE_ITEM = 0;

	public ProductDetailInfoAdapter(Context mContext, FragmentManager fm, ProductDetailInfo info) {
		this.info = info;
		this.fm = fm;
		this.mContext = mContext;
	}

	@Override
	public int getItemCount() {
		// Adds two rows for header and footer. For example, 3 properties give 5 rows, and 10
		// properties give 8 rows, of which only the first six properties are shown. An empty list
		// gives 2.
		return info.propertyList.size() > 6 ? 8 : info.propertyList.size() + 2;
	}

	// 根据holder的类型来区分设置不同的数据

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder mViewHolder, int position) {
		if (mViewHolder instanceof ProductDetialHeaderViewHolder) {
			setHeaderView();
		} else if (mViewHolder instanceof ProductDetialFooterViewHolder) {
			setFooterView();
		} else if (mViewHolder instanceof ProductDetialItemViewHolder) {
			setItemView(mViewHolder, position);
		}

	}

	// 给产品属性设置内容信息
	private void setItemView(RecyclerView.ViewHolder mViewHolder, int position) {
		ProductDetialItemViewHolder detialItemViewHolder = (ProductDetialItemViewHolder) mViewHolder;
		// position 0 是头部，属性从 position 1 开始
		int index = position - 1;
		// The bounds check keeps the index inside propertyList.
		if (index >= 0 && index < info.propertyList.size()) {
			PropertyInfo pInfo = info.propertyList.get(index);
			detialItemViewHolder.property_name.setText(pInfo.name + ":");
			detialItemViewHolder.property_value.setText(pInfo.value);
		}
		
	}

	private void setFooterView() {
	}

	private void setHeaderView() {
	}

	// 创建新View，被LayoutManager所调用，根据View类型返回不同ViewHolder对象实例
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		if (viewType == TYPE_HEADER) {
			View  headerView= LayoutInflater.from(mContext).inflate(R.layout.product_detail_header_view, null);
			holder = new ProductDetialHeaderViewHolder(headerView, mContext, fm, info);
		} else if (viewType == TYPE_FOOTER) {
			View  footerView= LayoutInflater.from(mContext).inflate(R.layout.product_detail_footer_view, null);
			holder = new ProductDetialFooterViewHolder(footerView, mContext, fm, info);
		} else  {
			View  itemView= LayoutInflater.from(mContext).inflate(R.layout.product_detail_item_view, null);
			holder = new ProductDetialItemViewHolder(itemView, mContext);
		}
		return holder;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is the header and the last position is the footer. For example, with 5 rows,
		// positions 1 to 3 are property items; with only 2 rows, position 1 is the footer.
		return position == 0 ? TYPE_HEADER : (position + 1) == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
	}
}
