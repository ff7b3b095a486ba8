/*
 * Pager adapter for the message-centre tabs, with one page per title string and titles shown in
 * upper case. getItem creates each page lazily as a UserMsgFragment and caches it in a SparseArray
 * keyed by position, so refresh and loadMore can reach it later and call toRefresh.
 * getItemPosition reports every page as changed, so notifyDataSetChanged makes the pager remove
 * and re-instantiate all pages.
 */
package com.cynovan.piece.android.adapter.msg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.cynovan.piece.android.fragment.BaseTABAFragment;
import com.cynovan.piece.android.fragment.msg.UserMsgFragment;
import com.cynovan.piece.android.myinterface.TabARefreshListener;
import com.viewpagerindicator.IconPagerAdapter;

public class MsgCenterFragmentAdapter extends FragmentPagerAdapter implements
		IconPagerAdapter {

	public static interface OnIconLoadFinishListener {
		public abstract void onIconLoadFinished(int position, StateListDrawable drawable);
	}

	/**
	 * Set from the title count in getDataFromWelcome; getCount returns it, so it changes only when
	 * that method is called again.
	 */
	private int mCount = 0;
	/**
	 * Pager position to fragment. Only getItem fills it, and nothing here removes entries.
	 */
	SparseArray<BaseTABAFragment> mListFragment = new SparseArray<BaseTABAFragment>();
	protected Context mCtx;
	FragmentManager mFm;
	private OnIconLoadFinishListener mIconLoadFinishListener;
	private TabARefreshListener mTabARefreshListener;
	String[] str;

	public MsgCenterFragmentAdapter(FragmentManager fm, Context context,String[] string) {
		super(fm);
		this.mCtx = context;
		this.mFm = fm;
		this.str = string;
		getDataFromWelcome();
	}

	public void getDataFromWelcome() {
		mCount = str.length;
	}

	@Override
	public Fragment getItem(int position) {
		BaseTABAFragment fragment = this.mListFragment.get(position);
		if (fragment == null) {
			// instanceFragment builds a fragment only for indexes 0 and 1, so the title array
			// should hold at most two entries. For example, with two titles, position 1 maps to 1
			// % 2 = 1.
			fragment = instanceFragment(position % str.length);
			// A freshly created fragment is normally not detached, so this attach transaction runs
			// only if isDetached reports true.
			if (fragment.isDetached())
				this.mFm.beginTransaction().attach(fragment)
						.commit();
			this.mListFragment.put(position, fragment);
		}
		return fragment;
	}

	/**
	 * Tabs 0 and 1 both get a UserMsgFragment; any other index returns null.
	 */
	private BaseTABAFragment instanceFragment(int position) {
		BaseTABAFragment fragment = null;
		switch (position) {
		default:
			break;
		case 0:
			fragment = new UserMsgFragment();
			break;
		case 1:
			fragment = new UserMsgFragment();
			break;
		}
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
	
	@Override
	public int getItemPosition(Object object) {
		return FragmentPagerAdapter.POSITION_NONE;
	}

	@SuppressLint("DefaultLocale") @Override
	public CharSequence getPageTitle(int position) {
		// Uses the same modulo as getItem. toUpperCase uses the default locale, which is why the
		// lint check is suppressed.
		return str[position % str.length].toUpperCase();
	}

	@Override
	public int getCount() {
		return this.mCount;
	}

	@Override
	public int getIconResId(int index) {
		// Returning 0 means no tab has an icon.
		return 0;
	}

	public void destroyItem(ViewGroup container, int position,
			Object object) {
		super.destroyItem(container, position, object);
	}

	public void setOnIconLoadFinishListener(
			OnIconLoadFinishListener listener) {
		this.mIconLoadFinishListener = listener;
	}

	public void refresh(int index) {
		// index must be a position getItem has already created; otherwise get returns null.
		BaseTABAFragment fragment = mListFragment.get(index);
		fragment.toRefresh();
	}

	public void loadMore(int index) {
		// Same as refresh: calls toRefresh on the cached fragment, and the index must already have
		// been created by getItem.
		BaseTABAFragment fragment = mListFragment.get(index);
		fragment.toRefresh();
	}
}
