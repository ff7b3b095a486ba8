/*
 * Pager adapter that gives one FeedImageslFragment per ImageInfo, in list order, with the page
 * count equal to the list size and an icon id of 0 for every page. The modulo in getItem keeps the
 * index inside the list, so for pages 0 to size - 1 it maps each page to the same index.
 */
package com.cynovan.piece.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cynovan.piece.android.fragment.feed.FeedImageslFragment;
import com.cynovan.piece.android.modle.ImageInfo;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

/**
 * The <code>PagerAdapter</code> serves the fragments when paging.
 * 
 */
public class FeedImagesAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
	private List<ImageInfo> list;

	public FeedImagesAdapter(FragmentManager fm, List<ImageInfo> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public int getIconResId(int index) {
		return 0;
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is built from the picture at that index; with an empty list getCount is
		// 0, so the pager has no page to request.
		return FeedImageslFragment.newInstance(list.get(position % list.size()));
	}

	@Override
	public int getCount() {
		return list.size();
	}

}
