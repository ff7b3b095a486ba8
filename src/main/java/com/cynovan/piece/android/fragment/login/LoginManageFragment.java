/*
 * Hosts a stack of child fragments for the login flow inside base_manage_layout. mStacks keeps
 * them in push order as soft references, and the last entry is the top. Pushing drops any older
 * instance of the same class, pauses the previous top, and adds the new fragment with a slide
 * animation. Popping removes the top and resumes the fragment below, or the LoginActivity host
 * when none is left. onPause and onResume are called directly on the fragments, next to child
 * transactions committed with state loss allowed.
 */
package com.cynovan.piece.android.fragment.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.fragment.BaseFragment;
import com.cynovan.piece.android.util.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * fragment管理类
 */
public class LoginManageFragment extends BaseFragment {

    /**
     * Entries whose fragment has been reclaimed are pruned only as removeFragmentFromStacks walks
     * past them.
     */
    public List<SoftReference<Fragment>> mStacks = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        init();
        // Uses the application context, so mContext holds no reference to the activity.
        mContext = getActivity().getApplicationContext();

        fragmentBaseContainerView = inflater.inflate(R.layout.fragment_manage,
                container, false);
        return fragmentBaseContainerView;
    }

    public void init() {
        // The field initializer already creates the list; this recreates it only if the public
        // field was set to null.
        if (mStacks == null) {
            mStacks = new ArrayList<SoftReference<Fragment>>();
        }
    }


    public void startFragment(Class<?> className, Bundle bundle) {

        Fragment f = null;
        try {
            // Needs a public no-argument constructor. Any instantiation failure is swallowed and
            // ends in the log line below.
            Object o = className.newInstance();
            if (o != null && o instanceof Fragment) {
                f = (Fragment) o;
            }
            if (f != null && bundle != null) {
                f.setArguments(bundle);
            }
        } catch (Exception e) {

        }
        if (f != null) {
            pushFragments(f);
        } else {
            Logger.log("fragment生成失败！！！");
        }
    }

    private void pushFragments(Fragment fragment) {
        // Keeps at most one instance per class: an existing fragment of the same class is first
        // removed without animation.
        removeFragmentFromStacks(fragment, true);
        if (mStacks.size() > 0) {
            SoftReference<Fragment> softFra = mStacks.get(mStacks.size() - 1);
            Fragment fra = softFra.get();
            if (fra != null) {
                fra.onPause();
            }
        }
        mStacks.add(new SoftReference<Fragment>(fragment));
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right);
        ft.add(R.id.base_manage_layout, fragment);
        // Committing with state loss allowed avoids an exception when a push happens after the
        // host has saved its state.
        ft.commitAllowingStateLoss();
    }

    /**
     * With isSystemAuto true, entries match by class and are removed without animation. With
     * false, only the exact instance matches, and removal is animated. Only the first match is
     * removed, and cleared references met before it are dropped.
     */
    public void removeFragmentFromStacks(Fragment fra, boolean isSystemAuto) {
        if (mStacks.size() > 0) {
            Iterator<SoftReference<Fragment>> iterator = mStacks.iterator();
            while (iterator.hasNext()) {
                SoftReference<Fragment> softFra = iterator.next();
                Fragment tfra = softFra.get();
                if (tfra == null) {
                    iterator.remove();
                    continue;
                }
                if (isSystemAuto) {
                    if (tfra.getClass().equals(fra.getClass())) {
                        iterator.remove();
                        removeFragment(tfra, false);
                        return;
                    }
                } else {
                    if (tfra == fra) {
                        iterator.remove();
                        removeFragment(tfra, true);
                        return;
                    }
                }
            }
        }
    }

    public void clearAllFragmentFromStacks() {
        if (mStacks.size() > 0) {
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            // All live fragments are removed in one transaction; cleared entries are simply
            // discarded when the list is cleared.
            for (SoftReference<Fragment> softFra : mStacks) {
                Fragment fra = softFra.get();
                if (fra != null) {
                    ft.remove(fra);
                }
            }
            ft.commitAllowingStateLoss();
            mStacks.clear();
        }
    }

    private void removeFragment(Fragment fra, boolean isAnim) {
        if (fra == null) {
            return;
        }
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        if (isAnim == true) {
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right);
        }
        ft.remove(fra);
        ft.commitAllowingStateLoss();
    }


    /**
     * Returns null both for an empty stack and when the top reference has been reclaimed.
     */
    public Fragment getCurrentFragment() {
        Fragment fragment = null;
        if (mStacks.size() > 0) {
            SoftReference<Fragment> softFra = mStacks.get(mStacks.size() - 1);
            fragment = softFra.get();
        }
        return fragment;
    }

    public void removeTopFragment() {
        Fragment fra = getCurrentFragment();
        // When the top reference has been reclaimed, nothing is popped or removed.
        if (fra != null) {
            mStacks.remove(mStacks.size() - 1);
            removeFragment(fra, true);
            Fragment curFra = getCurrentFragment();
            // The fragment below becomes the top and gets onResume directly. With an empty stack,
            // the LoginActivity host's onResume is called instead.
            if (curFra != null) {
                curFra.onResume();
            } else {
                if (getActivity() instanceof LoginActivity) {
                    ((LoginActivity) getActivity()).onResume();
                }
            }
        }
    }
}
