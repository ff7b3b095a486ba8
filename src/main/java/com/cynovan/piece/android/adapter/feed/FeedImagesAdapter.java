/*
 * Pages a feed item's images and gives each page the whole image list plus its own index.
 * Fragments are cached in a local list by position and reused. Both getItem and instantiateItem
 * push the current list and index into the fragment, so pages see data swapped in by setData.
 */
package com.cynovan.piece.android.adapter.feed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.cynovan.piece.android.fragment.feed.FeedImageslFragment;
import com.cynovan.piece.android.modle.ImageInfo;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * FeedItem 中图片 ViewPager 的 Adapter
 * 
 * 每页一个 FeedImageslFragment
 */
public class FeedImagesAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter{
	/**
	 * Public, and held by reference when passed to the constructor, so changes to the caller's
	 * list show up here.
	 */
	public List<ImageInfo> blogImageList;
	private int mChildCount = 0;
	private List<FeedImageslFragment> fragments = new ArrayList<FeedImageslFragment>();

	public FeedImagesAdapter(FragmentManager fm) {
		super(fm);
		blogImageList = new ArrayList<ImageInfo>();
	}
	
	public FeedImagesAdapter(FragmentManager fm, List<ImageInfo> adList) {
		super(fm);
		blogImageList = adList;
	}

	public void setData(List<ImageInfo> adList){
		blogImageList.clear();
		blogImageList.addAll(adList);
		notifyDataSetChanged();
	}

	@Override
	public int getIconResId(int index) {
		return 0;
	}
	@Override
	public Fragment getItem(int position) {
		FeedImageslFragment f;
		// Reuses the fragment cached at this index when there is one; otherwise a new fragment is
		// made and appended to the cache.
		if(fragments.size() > position){
			f = fragments.get(position);
		}else{
			f = new FeedImageslFragment();
			fragments.add(f);
		}
		f.setData(blogImageList, position);
		return f;
	}

	@Override
	public int getCount() {
		return blogImageList.size();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The state adapter can return a fragment it already holds without calling getItem, so the
		// data is set again here to keep that page current.
		FeedImageslFragment f = (FeedImageslFragment) super.instantiateItem(container, position);
		f.setData(blogImageList, position);
		return f;
	}
	
}
