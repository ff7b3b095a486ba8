package com.cynovan.piece.android.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.List;

/**
 * Base of the sign-in screen. Results of activities that a fragment started through the
 * activity (QQ's sign-in is started with getActivity()) are handed on to the fragments that are
 * shown, so BaseLoginFragment can pass them to the QQ SDK.
 */
public class BaseLoginActivity extends FragmentActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request started by Fragment.startActivityForResult carries a fragment index in its
        // upper 16 bits and has already reached its fragment through super.
        if ((requestCode & 0xffff0000) != 0) {
            return;
        }
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
