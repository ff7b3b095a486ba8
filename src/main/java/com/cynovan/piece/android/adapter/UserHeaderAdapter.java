package com.cynovan.piece.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cynovan.piece.android.fragment.user.UserHomeHeaderBaseFragment;
import com.cynovan.piece.android.fragment.user.UserHomeHeaderFragment;
import com.cynovan.piece.android.fragment.user.UserHomeIntroFragment;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserHeaderAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    private LoginInfoModel info;

    private Fragment userInfoFragment;

    private Fragment userIntroFragment;

    /**
     * Fragments are created lazily in page order, so the index in this list equals the page
     * position.
     */
    private List<UserHomeHeaderBaseFragment> list;

    public UserHeaderAdapter(FragmentManager fm, LoginInfoModel info) {
        super(fm);
        this.info = info;
        list = new ArrayList<>();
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

    private void initFragment(int position) {
        // getItem(1) expects getItem(0) to have run already. The intro fragment is added only when
        // the list holds exactly one entry. A new fragment takes the info stored so far and draws
        // it once its views exist.
        if (position == 0 && list.size() == 0) {
            // 我的个人信息
            UserHomeHeaderBaseFragment userinfoFragment = new UserHomeHeaderFragment();
            userinfoFragment.info = info;
            list.add(userinfoFragment);
        } else if (position == 1 && list.size() == 1) {
            // 我的简介
            UserHomeHeaderBaseFragment introFragment = new UserHomeIntroFragment();
            introFragment.info = info;
            list.add(introFragment);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }


    /**
     * The new info goes to fragments that already exist. Fragments created later take it in
     * initFragment.
     */
    public void setData(LoginInfoModel oInfo) {
        this.info = oInfo;
        for (UserHomeHeaderBaseFragment fragment:list) {
            fragment.setInfo(info);
        }
    }
}
