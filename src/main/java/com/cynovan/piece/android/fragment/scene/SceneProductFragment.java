/*
 * Detail fragment for a product, built on the same fra_scene_layout and the same cached-layout
 * lifecycle as the scene fragment. The product arrives as fastjson text under the "info" argument
 * and is parsed in onCreate, where a parse error leaves it null. On first creation
 * onActivityCreated runs initView and initListener, and on reuse of the cached layout both are
 * skipped.
 */
package com.cynovan.piece.android.fragment.scene;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.fragment.BaseFragment;
import com.cynovan.piece.android.modle.product.ProductInfo;

/**
 * 场景详细页
 * */
public class SceneProductFragment extends BaseFragment {

	private ProductInfo item;
	
	/**
	 * Builds a SceneFragment whose "info" argument holds the product serialized as JSON.
	 */
	public static SceneFragment newInstance(ProductInfo item) {
		SceneFragment newFragment = new SceneFragment();
		Bundle bundle = new Bundle();
		bundle.putString("info", JSON.toJSONString(item));
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			String string = getArguments().getString("info");
			try {
				item = JSON.parseObject(string, ProductInfo.class);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (fragmentBaseContainerView != null) {
			mUseOld = true;
			return fragmentBaseContainerView;
		} else {
			mUseOld = false;
			fragmentBaseContainerView = inflater.inflate(R.layout.fra_scene_layout, null);
			return fragmentBaseContainerView;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        if (!mUseOld) {
            initView();
            initListener();
        }
	}

	private void initView() {
     
	};

	private void initListener() {
	};
}
