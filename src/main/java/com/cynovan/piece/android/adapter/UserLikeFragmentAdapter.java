/*
 * Supplies fragment pages titled from the string array passed in, with a UserLikeTopicFragment at
 * index 0 and a UserLikeProductFragment at index 1, and reports no icon for any page. Page count
 * equals the array length. getItem builds each page's fragment once by index and caches it by
 * position, and refresh and loadMore forward calls to that cached fragment.
 */
package com.cynovan.piece.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.cynovan.piece.android.fragment.BaseTABAFragment;
import com.cynovan.piece.android.fragment.user.UserLikeProductFragment;
import com.cynovan.piece.android.fragment.user.UserLikeTopicFragment;
import com.cynovan.piece.android.myinterface.TabARefreshListener;
import com.viewpagerindicator.IconPagerAdapter;

/**
 * viewPaper的适配器
 */
public class UserLikeFragmentAdapter extends FragmentPagerAdapter implements
        IconPagerAdapter {
    private int mCount = 0;
    SparseArray<BaseTABAFragment> mListFragment = new SparseArray<BaseTABAFragment>();
    protected Context mCtx;
    FragmentManager mFm;
    String[] str;

    private TabARefreshListener mTabARefreshListener;

    public UserLikeFragmentAdapter(FragmentManager fm, Context context,String[] str) {
        super(fm);
        this.mCtx = context;
        this.mFm = fm;
        this.str= str;
        getDataFromWelcome();
    }

    public void getDataFromWelcome() {
        // Runs from the constructor, which fixes the count at the length of the title array.
        mCount = str.length;
    }

    @Override
    public Fragment getItem(int position) {
        // The base adapter calls getItem only when the fragment manager has no fragment for the
        // page, and the sparse array keeps the instance for refresh and loadMore.
        BaseTABAFragment fragment = mListFragment.get(position);
        if (fragment == null) {
            // The modulo leaves each valid position unchanged because getCount is str.length; with
            // two titles, position 1 gives index 1.
            BaseTABAFragment newFragment = instanceFragment(position%str.length);
            if (newFragment.isDetached()) {
                mFm.beginTransaction().attach(newFragment).commit();
            }
            mListFragment.put(position, newFragment);
            fragment = newFragment;
        }
        return fragment;
    }

    private BaseTABAFragment instanceFragment(int index) {
        BaseTABAFragment fragment = null;
        switch (index) {
            case 0:
                fragment = new UserLikeTopicFragment();
                break;
            case 1:
                fragment = new UserLikeProductFragment();
                break;

            default:
                break;
        }
        return fragment;
    }

    // 得到缓存的Fragmentstr
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping any in
        // place.
        return POSITION_NONE;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public CharSequence getPageTitle(int position) {
        // With titles {"x","y"}, position 0 gives "X"; upper-casing uses the default locale, as
        // the lint suppression permits.
        return str[position % str.length].toUpperCase();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public int getIconResId(int index) {
        return 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    private OnIconLoadFinishListener mIconLoadFinishListener;

    public void setOnIconLoadFinishListener(
            OnIconLoadFinishListener listener) {
        this.mIconLoadFinishListener = listener;
    }

    public interface OnIconLoadFinishListener {
        void onIconLoadFinished(int index, StateListDrawable result);
    }


    public void refresh(int currentItem) {
        // Works only for a page whose getItem has already run, since nothing here creates the
        // fragment.
        BaseTABAFragment fragment = mListFragment.get(currentItem);
        fragment.toRefresh();
    }

    public void loadMore(int currentItem) {
        BaseTABAFragment fragment = mListFragment.get(currentItem);
        fragment.loadMore();
    }

}
