/*
 * Serves a ViewPager one RcdDetialFragment per TopicInfo of the held list; the page count follows
 * the list's size.
 */
package com.cynovan.piece.android.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cynovan.piece.android.fragment.taba.RcdDetialFragment;
import com.cynovan.piece.android.modle.topic.TopicInfo;

import java.util.List;

/**
 * One RcdDetialFragment page per magazine of the list. The context is not needed by the pages.
 */
public class RcdDetialFragmentAdapter extends FragmentStatePagerAdapter {

	private List<TopicInfo> list;

	public RcdDetialFragmentAdapter(FragmentManager fm, Context mContext, List<TopicInfo> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentStatePagerAdapter calls this only for a page it has no fragment for, and each
		// page gets its own TopicInfo through newInstance.
		return RcdDetialFragment.newInstance(list.get(position));
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
