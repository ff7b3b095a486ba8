/*
 * Shows one product image at full screen width and four fifths as tall, in a fragment built by
 * newInstance. The ImageInfo travels as a JSON string in the arguments bundle and is parsed back
 * in onCreate; the kept container view means setup runs only on the first view creation.
 */
package com.cynovan.piece.android.fragment.product;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.fragment.BaseFragment;
import com.cynovan.piece.android.modle.ImageInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.image.ImageManager2;

public class ProductImageFragment extends BaseFragment {

	private ImageView imageView;
	private ImageInfo info;

	/**
	 * A null info leaves the bundle without the key; onCreate then either parses nothing or
	 * swallows the error, so info stays null and setUI loads no image.
	 */
	public static ProductImageFragment newInstance(ImageInfo info) {

		ProductImageFragment f = new ProductImageFragment();
		Bundle b = new Bundle();

		if (info != null)
			b.putString("info", JSON.toJSONString(info));
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			String str = getArguments().getString("info");
			try {
				info = JSON.parseObject(str, ImageInfo.class);
			} catch (Exception e) {

			}
		}
	}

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
				R.layout.fra_feedimages_layout, null);
		return fragmentBaseContainerView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!mUseOld) {
			initView();
		}
	}

	private void initView() {

		imageView = (ImageView) findViewById(R.id.feed_images);
		int  lpWidth =ToolUtil.getScreenWidth(getActivity());
		// Example: a 1080-pixel-wide screen gives a 1080 by 864 image.
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(lpWidth, lpWidth*4/5));
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		setUI();

	}

	private void setUI() {
		// Loads info.url into the view, with pic_def_640 as the placeholder.
		if (info != null)
			ImageManager2.from(mContext).displayImage(imageView, info.url,
					R.drawable.pic_def_640);
	}

}
