/*
 * Shows a static business cooperation page. onCreate sets the layout, and initView configures the
 * shared title bar with a title and a visible back button. initListener and the lifecycle
 * overrides add nothing beyond the base class.
 */
package com.cynovan.piece.android.activity.setting;

import android.os.Bundle;
import android.view.View;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;

public class SettingBusinessActivity extends BaseCommenFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_business_layout);
        initView();
        initListener();
    }

    private void initView() {
        initTopTile();
        setTopTitleText("商务合作");
        leftBtn.setVisibility(View.VISIBLE);
    }

    private void initListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRightBtnClick() {

    }

}
