/*
 * Shows the terms of use by loading an HTML page bundled in the app's assets into a WebView.
 * initView sets up the title bar first and then points the WebView at the file. No listeners or
 * lifecycle work are added.
 */
package com.cynovan.piece.android.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;

public class SettingUseTermsActivity extends BaseCommenFragmentActivity {

    private WebView mWebView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_use_terms_layout);
        initView();
        initListener();
    }

    private void initView() {
        initTopTile();
        leftBtn.setVisibility(View.VISIBLE);
        setTopTitleText("使用条款");
        mWebView = (WebView)findViewById(R.id.webview);
        mWebView.loadUrl("file:///android_asset/html/disclaimer.html");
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
