/*
 * Pager adapter over fragments whose page count is the size of tList. isViewFromObject also
 * matches pages that JazzyViewPager has wrapped in an OutlineContainer, so the pager can still
 * pair each view with its fragment.
 */
package com.cynovan.piece.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.cynovan.piece.android.modle.product.ProductInfo;
import com.cynovan.piece.android.modle.topic.TopicItem;
import com.cynovan.piece.android.view.jazzyviewpager.JazzyViewPager;
import com.cynovan.piece.android.view.jazzyviewpager.OutlineContainer;

import java.util.List;

public class SceneAdapter extends FragmentStatePagerAdapter {

	private List<TopicItem> tList;

	private List<ProductInfo> list;

	private JazzyViewPager mPager;

	public SceneAdapter(FragmentManager fm,
			List<TopicItem> tList, List<ProductInfo> list) {
		super(fm);
		this.tList = tList;
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		// The page count follows tList only; the product list does not change it.
		return tList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// JazzyViewPager wraps pages in an OutlineContainer
		if (view instanceof OutlineContainer) {
			// The wrapper's first child is compared with the fragment's root view.
			return ((OutlineContainer) view).getChildAt(0) == ((Fragment) object).getView();
		} else {
			return view == ((Fragment) object).getView();
		}
	}

	public void setPager(JazzyViewPager pager) {
		this.mPager = pager;
	}
}
