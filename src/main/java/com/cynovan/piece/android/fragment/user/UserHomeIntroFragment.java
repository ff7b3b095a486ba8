/*
 * Shows a user's introduction text on a reusable header page. The layout is inflated once and
 * kept, and the text view is looked up only on the first creation. setUI copies info.introduce
 * into the text view whenever info is set.
 */
package com.cynovan.piece.android.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynovan.piece.android.R;

/**
 * @see 用户个人信息入口
 */
public class UserHomeIntroFragment extends UserHomeHeaderBaseFragment {


    private TextView userIntroTextView; //个人简介

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier onCreateView is returned again, and mUseOld tells
        // onActivityCreated to skip setup.
        if (fragmentBaseContainerView != null) {
            mUseOld = true;
        } else {
            mUseOld = false;
            fragmentBaseContainerView = inflater.inflate(R.layout.fra_user_intro_layout, null);
        }
        return fragmentBaseContainerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mUseOld) {
            initView();
        }
    }

    private void initView() {
        userIntroTextView = (TextView) findViewById(R.id.user_info_intr);
        setUI();
    }

    @Override
    public void setUI() {
        super.setUI();
        if (info != null) {
            userIntroTextView.setText(info.introduce);
        }
    }
}
