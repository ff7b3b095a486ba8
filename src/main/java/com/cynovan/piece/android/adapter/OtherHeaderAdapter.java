/*
 * Supplies a two-page header: page 0 an OtherHomeHeaderFragment, page 1 an OtherHomeIntroFragment.
 * Both are created lazily in getItem and kept in list, and setData pushes new user info into those
 * already created.
 */
package com.cynovan.piece.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cynovan.piece.android.fragment.user.OtherHomeHeaderBaseFragment;
import com.cynovan.piece.android.fragment.user.OtherHomeHeaderFragment;
import com.cynovan.piece.android.fragment.user.OtherHomeIntroFragment;
import com.cynovan.piece.android.modle.user.OtherInfo;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class OtherHeaderAdapter extends FragmentPagerAdapter  implements
IconPagerAdapter{
	private OtherInfo info;
	public OtherHeaderAdapter(FragmentManager fm,OtherInfo info) {
		super(fm);
		this.info = info;
		list = new ArrayList<OtherHomeHeaderBaseFragment>();

	}

	@Override
	public int getIconResId(int index) {
		return 0;
	}

	@Override
	public Fragment getItem(int position) {
		initFragment(position);
		return list.get(position);
	}

	/** 0: userInfoFragment 1:userIntroFragment  */
	private Fragment userInfoFragment;
	private Fragment userIntroFragment;
	private List<OtherHomeHeaderBaseFragment> list ;
	
	/**
	 * Adds a fragment only when the list holds exactly the fragments for the pages before it. So
	 * getItem(1) needs getItem(0) to have run first, or list.get(1) fails, and repeated calls
	 * create nothing new.
	 */
	private void initFragment(int index) {
		if (index == 0 && list.size()==0) {
			OtherHomeHeaderBaseFragment userinfoFragment = new OtherHomeHeaderFragment();
			
			list.add(userinfoFragment);
		} else if (index == 1&& list.size()==1) {
			OtherHomeHeaderBaseFragment introFragment = new OtherHomeIntroFragment();
			
			list.add(introFragment);
		} 
	}
	
	

	@Override
	public int getCount() {
		return 2;
	}

	/**
	 * Only fragments already in list get the info; one created later is not given it by this
	 * method.
	 */
	public void setData(OtherInfo oInfo) {
		
		this.info = oInfo;
		for(OtherHomeHeaderBaseFragment fragment:list){
			fragment.setInfo(info);
		}
		
		 
	}

}
