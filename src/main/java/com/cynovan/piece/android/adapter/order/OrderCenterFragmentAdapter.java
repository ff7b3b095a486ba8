package com.cynovan.piece.android.adapter.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cynovan.piece.android.fragment.order.UserOrderFragment;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Order center pager with one UserOrderFragment per title in strs; each fragment gets its tab
 * index.
 */
public class OrderCenterFragmentAdapter extends FragmentPagerAdapter implements
		IconPagerAdapter {

	private List<Fragment> fragments;
	String[] strs;
	
	public OrderCenterFragmentAdapter(FragmentManager fm,Context mContext,String[] str) {
		super(fm);
		this.strs = str;
		fragments = new ArrayList<Fragment>();
		// One slot per tab, so each fragment is kept at its own position.
		for (int i = 0; i < str.length; i++) {
			fragments.add(null);
		}
	}

	@Override
	public int getIconResId(int index) {
		return 0;
	}

	@Override
	public Fragment getItem(int position) {
		return initFragment(position);
	}

	@Override
	public int getCount() {
		return strs.length;
	}
	@Override
	@SuppressLint("DefaultLocale") 
	public CharSequence getPageTitle(int position) {
		return strs[position % strs.length].toUpperCase();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(
				container, position);
		// Also a fragment the manager restored, for which getItem is not called.
		fragments.set(position, fragment);
		return fragment;
	}
	
	private Fragment initFragment(int position){
		Fragment fragment;
		// The cache is indexed by position, whatever order the pages are created in.
		if(fragments.get(position) != null){
			fragment = fragments.get(position);
		}else{
			// The modulo leaves the position unchanged while position is less than strs.length.
			fragment = UserOrderFragment.newInstance(position % strs.length);
			fragments.set(position, fragment);
		}
		return fragment;
	}
	
	/**
	 * 改变数据
	 * @param index
	 */
	public void refreshingData(int index) {
		// index must be less than the tab count; a tab not yet created is null and skipped.
		Fragment fragment =  fragments.get(index);
		if(fragment != null){
			// Calls onResume directly so the fragment reloads its data.
			fragment.onResume();
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

}
