/*
 * Supplies a pager with one FeedImageDetialFragment per ImageInfo in the list it receives, with no
 * page icons; the page count is the list size.
 */
package com.cynovan.piece.android.adapter.feed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cynovan.piece.android.fragment.feed.FeedImageDetialFragment;
import com.cynovan.piece.android.modle.ImageInfo;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class FeedImageDetialAdapter extends FragmentPagerAdapter implements IconPagerAdapter{
	private List<ImageInfo> list;
	
	public FeedImageDetialAdapter(FragmentManager fm, List<ImageInfo> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public int getIconResId(int index) {
		return 0;
	}

	@Override
	public Fragment getItem(int position) {
		// The pager only asks for positions below getCount, so the modulo keeps the index
		// unchanged, e.g. position 2 of 3 images gives index 2.
		return FeedImageDetialFragment.newInstance(list.get(position % list.size()));
	}

	@Override
	public int getCount() {
		return list.size();
	}
	
}
