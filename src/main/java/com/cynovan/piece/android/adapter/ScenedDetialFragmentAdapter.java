/*
 * Serves a ViewPager one SceneFragment per PhotoTopicInfo of the held list; the page count follows
 * the list's size.
 */
package com.cynovan.piece.android.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cynovan.piece.android.fragment.scene.SceneFragment;
import com.cynovan.piece.android.modle.topic.PhotoTopicInfo;

import java.util.List;

/**
 * One SceneFragment page per photo of the gallery. The context is not needed by the pages.
 */
public class ScenedDetialFragmentAdapter extends FragmentStatePagerAdapter {

	private List<PhotoTopicInfo> list;

	public ScenedDetialFragmentAdapter(FragmentManager fm, Context mContext, List<PhotoTopicInfo> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentStatePagerAdapter calls this only for a page it has no fragment for, and each
		// page gets its own PhotoTopicInfo through newInstance.
		return SceneFragment.newInstance(list.get(position));
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
