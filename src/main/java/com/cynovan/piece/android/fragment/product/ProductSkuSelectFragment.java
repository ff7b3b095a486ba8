/*
 * Lets the user pick a colour, a size and a quantity for the product held by the host activity.
 * getData reads the ProductDetailInfo from the host before initView, so setUI can load its main
 * image and build one grid adapter for the sell property named 颜色 and one for 尺码. The quantity
 * starts at 1, and each plus or minus tap passes through addAndCutAction, which updates the label
 * and reports the new count to the host.
 */
package com.cynovan.piece.android.fragment.product;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.product.ProductDetialActivity;
import com.cynovan.piece.android.activity.product.ProductDetialActivityNew;
import com.cynovan.piece.android.adapter.product.PropertyColorAdapter;
import com.cynovan.piece.android.adapter.product.PropertySizeAdapter;
import com.cynovan.piece.android.fragment.BaseFragment;
import com.cynovan.piece.android.modle.product.ProductDetailInfo;
import com.cynovan.piece.android.modle.product.SellProperty;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.cynovan.piece.android.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ProductSkuSelectFragment extends BaseFragment {

	private MyGridView pcGridView;
	private MyGridView sGridView;
	private ImageView skuImageView;
	private TextView amoutTextView;

	private Button cutAmoutBtn;
	private Button addAmoutBtn;

	ProductDetailInfo info;

	private PropertyColorAdapter pcAdapter;// 颜色
	private PropertySizeAdapter sizeAdapter;// 尺寸

	/**
	 * Current quantity; starts at 1, which is why initView disables the minus button.
	 */
	public int pAmout = 1;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		if (fragmentBaseContainerView != null) {
			mUseOld = true;
			return fragmentBaseContainerView;
		}
		mUseOld = false;
		fragmentBaseContainerView = inflater.inflate(
				R.layout.fra_product_sku_select, null);
		return fragmentBaseContainerView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getData must run before initView, since setUI reads info.
		if (!mUseOld) {
			getData();
			initView();
		}

	}

	private void initView() {

		skuImageView = (ImageView) findViewById(R.id.sku_image);
		pcGridView = (MyGridView) findViewById(R.id.property_color);
		sGridView = (MyGridView) findViewById(R.id.property_size);

		cutAmoutBtn = (Button) findViewById(R.id.product_amout_cut);
		addAmoutBtn = (Button) findViewById(R.id.product_amout_add);

		amoutTextView = (TextView) findViewById(R.id.product_amout);

		cutAmoutBtn.setEnabled(false);

		setUI();

		cutAmoutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addAndCutAction(-1);
			}
		});

		addAmoutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addAndCutAction(1);
			}
		});

	}

	/**
	 * amout is +1 or -1 from the two buttons. Minus is disabled exactly when the count is 1, so
	 * tapping cannot take it below 1; example: from 1, plus gives 2 and enables minus, then minus
	 * gives 1 and disables it again.
	 */
	private void addAndCutAction(int amout) {
		pAmout += amout;

		if (pAmout == 1) {
			cutAmoutBtn.setEnabled(false);
		} else {
			cutAmoutBtn.setEnabled(true);
		}
		// Every change is shown and pushed to the host activity, ProductDetialActivityNew or the
		// older ProductDetialActivity.
		amoutTextView.setText("" + pAmout);

		if (getActivity() instanceof ProductDetialActivity) {
			((ProductDetialActivity) getActivity()).productAmout(pAmout);
		} else {
			((ProductDetialActivityNew) getActivity()).productAmout(pAmout);
		}

	}

	/**
	 * With no info nothing is shown. Properties without data are skipped, any name other than the
	 * two matched ones gets no grid, and if two properties share a name the later adapter replaces
	 * the earlier one.
	 */
	private void setUI() {
		if (info != null) {
			ImageManager2.from(getActivity()).displayImage(skuImageView,
					info.product.mainImg, R.drawable.pic_def_640);

			if (info.sellPropertyList.size() > 0) {
				for (SellProperty sellProperty : info.sellPropertyList) {
					if (sellProperty.data != null) {
						if ("颜色".equals(sellProperty.name)) {

							pcAdapter = new PropertyColorAdapter(getActivity(),
									sellProperty.data);
							pcGridView.setAdapter(pcAdapter);
						}
						if ("尺码".equals(sellProperty.name)) {
							sizeAdapter = new PropertySizeAdapter(
									getActivity(), sellProperty.data);
							sGridView.setAdapter(sizeAdapter);
						}

					}
				}
			}

		}
	}

	/**
	 * Returns three fixed colour entries with only name set.
	 */
	public List<SellProperty> initColorData() {

		List<SellProperty> cList = new ArrayList<>();

		SellProperty cProperty1 = new SellProperty();
		cProperty1.name = "粉色";

		SellProperty cProperty2 = new SellProperty();
		cProperty2.name = "黑色";

		SellProperty cProperty3 = new SellProperty();
		cProperty3.name = "紫色";

		cList.add(cProperty1);
		cList.add(cProperty2);
		cList.add(cProperty3);

		return cList;
	}

	/**
	 * Returns twelve entries made of the same three SellProperty objects repeated four times, so
	 * indices 0, 3, 6 and 9 hold one instance.
	 */
	public List<SellProperty> initSizeData() {

		List<SellProperty> cList = new ArrayList<>();

		SellProperty cProperty1 = new SellProperty();
		cProperty1.name = "65A";

		SellProperty cProperty2 = new SellProperty();
		cProperty2.name = "70B";

		SellProperty cProperty3 = new SellProperty();
		cProperty3.name = "80C";

		cList.add(cProperty1);
		cList.add(cProperty2);
		cList.add(cProperty3);
		cList.add(cProperty1);
		cList.add(cProperty2);
		cList.add(cProperty3);
		cList.add(cProperty1);
		cList.add(cProperty2);
		cList.add(cProperty3);
		cList.add(cProperty1);
		cList.add(cProperty2);
		cList.add(cProperty3);

		return cList;
	}

	public void getData() {
		// The host is ProductDetialActivityNew or the older ProductDetialActivity. The field refers
		// to the activity's object as it stands now.
		if (getActivity() instanceof ProductDetialActivity) {
			info = ((ProductDetialActivity) getActivity()).info;
		} else {
			info = ((ProductDetialActivityNew) getActivity()).info;
		}
	}

}
