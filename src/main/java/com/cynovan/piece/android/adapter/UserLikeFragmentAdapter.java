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
    /**
     * Fragments are cached by pager position, so refresh and loadMore reach the instance the pager
     * shows.
     */
    SparseArray<BaseTABAFragment> mListFragment = new SparseArray<BaseTABAFragment>();
    protected Context mCtx;
    FragmentManager mFm;
    String[] str;

    private TabARefreshListener mTabARefreshListener;

    public UserLikeFragmentAdapter(FragmentManager fm, Context paramContext,String[] str) {
        super(fm);
        this.mCtx = paramContext;
        this.mFm = fm;
        this.str= str;
        getDataFromWelcome();
    }

    public void getDataFromWelcome() {
        mCount = str.length;
    }

    @Override
    public Fragment getItem(int position) {
        BaseTABAFragment localFragment1 = mListFragment.get(position);
        if (localFragment1 == null) {
            // The position is taken modulo the title count to choose the fragment type. Index 0
            // gives the topic list and index 1 the product list.
            BaseTABAFragment localFragment2 = instanceFragment(position%str.length);
            if (localFragment2.isDetached()) {
                mFm.beginTransaction().attach(localFragment2).commit();
            }
            mListFragment.put(position, localFragment2);
            localFragment1 = localFragment2;
        }
        return localFragment1;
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
        Fragment f = (Fragment) super.instantiateItem(container, position);
        return f;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager that every page is stale after notifyDataSetChanged, so it
        // removes and re-instantiates each one.
        return POSITION_NONE;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside the title array. Upper-casing uses the default locale,
        // as the lint suppression above accepts.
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
            OnIconLoadFinishListener paramOnIconLoadFinishListener) {
        this.mIconLoadFinishListener = paramOnIconLoadFinishListener;
    }

    public interface OnIconLoadFinishListener {
        void onIconLoadFinished(int index, StateListDrawable result);
    }


    /**
     * Precondition: getItem must already have run for currentItem. Otherwise the cache lookup
     * returns null.
     */
    public void refresh(int currentItem) {
        BaseTABAFragment fragment = mListFragment.get(currentItem);
        fragment.toRefresh();
    }

    public void loadMore(int currentItem) {
        BaseTABAFragment fragment = mListFragment.get(currentItem);
        fragment.loadMore();
    }

}
