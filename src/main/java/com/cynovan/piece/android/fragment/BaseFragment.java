package com.cynovan.piece.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cynovan.piece.android.MyApplication;
import com.cynovan.piece.android.R;

import org.bramenix.circularprogress.CircularProgressView;

/**
 * Base of the app's fragments. Subclasses keep their inflated view in fragmentBaseContainerView
 * (reused when the fragment's view is made again, then mUseOld is true) and look views up in it
 * with findViewById.
 */
public class BaseFragment extends Fragment {

    protected View fragmentBaseContainerView;
    protected boolean mUseOld;
    protected Context mContext;
    protected Activity mActivity;
    protected String version;
    protected String device = "android";

    protected ImageButton leftBtn;
    private TextView topTitleView;
    protected CircularProgressView mCircularProgressView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mContext = mActivity;
        MyApplication app = MyApplication.getMyApplication();
        version = app != null ? app.getVersion() : "";
    }

    public View findViewById(int id) {
        if (fragmentBaseContainerView == null) {
            return null;
        }
        return fragmentBaseContainerView.findViewById(id);
    }

    protected void showToast(String msg) {
        if (mContext != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the title bar's left_btn and top_title_text in this fragment's view.
     */
    protected void initTopTile() {
        leftBtn = (ImageButton) findViewById(R.id.left_btn);
        topTitleView = (TextView) findViewById(R.id.top_title_text);
    }

    protected void setTopTitleText(String title) {
        if (topTitleView != null) {
            topTitleView.setText(title);
        }
    }

    /**
     * Adds a child fragment into the container with the given id in this fragment's view.
     */
    protected void addFragmentToLayout(int resId, Fragment fragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(resId, fragment);
        ft.commitAllowingStateLoss();
    }

    protected void hideFragment(Fragment fragment) {
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    protected void showFragment(Fragment fragment) {
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        }
    }
}
