/*
 * Feeds a ViewPager with one MainTopAdFragment per ad in the list. The page count is the list
 * size, and getIconResId gives 0 for every page.
 */
package com.cynovan.piece.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.fragment.ad.MainTopAdFragment;
import com.cynovan.piece.android.modle.ad.AdInfo;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class MainTopAdAdapter extends FragmentPagerAdapter implements
		IconPagerAdapter {
	protected static final int[] ICONS = new int[] {
			R.drawable.pic_def_640x320, R.drawable.pic_def_640x320,
			R.drawable.pic_def_640x320,R.drawable.pic_def_640x320 };

	private int mCount = ICONS.length;

	public MainTopAdAdapter(FragmentManager fm,List<AdInfo> mList) {
		super(fm);
		this.adList = mList;
	}

	@Override
	public int getIconResId(int index) {
		return 0;
	}

	@Override
	public Fragment getItem(int position) {
		// The position is always below getCount, so the modulo leaves it unchanged.
		return MainTopAdFragment.newInstance(adList.get(position%adList.size()));
	}

	@Override
	public int getCount() {
		return adList.size();
	}

	private List<AdInfo> adList;
}
