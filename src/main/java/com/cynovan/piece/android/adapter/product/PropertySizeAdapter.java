package com.cynovan.piece.android.adapter.product;

import android.content.Context;

import com.cynovan.piece.android.activity.product.ProductDetialActivityNew;
import com.cynovan.piece.android.modle.product.SellProperty;

import java.util.List;

/**
 * Grid of the product's 尺码 (size) values in the SKU panel, as PropertyColorAdapter; a tap hands the
 * value to ProductDetialActivityNew.skuSizeSelect, which the buy button checks.
 */
public class PropertySizeAdapter extends PropertyColorAdapter {

	public PropertySizeAdapter(Context mContext, List<SellProperty> list) {
		super(mContext, list);
	}

	@Override
	protected void onSelect(ProductDetialActivityNew activity, SellProperty info) {
		activity.skuSizeSelect(info);
	}
}
