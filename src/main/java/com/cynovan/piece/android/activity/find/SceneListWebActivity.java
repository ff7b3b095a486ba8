/*
 * Shows a category's content page in a WebView. The category comes as JSON in the "info" extra;
 * its vivaKey and a fixed app key initialise ContExManager, whose getUrl result is then loaded
 * with JavaScript enabled. A circular progress view is visible from page start to page finish.
 * Both the title-bar back button and the Back key step back through the WebView's history first
 * and leave the screen only when there is none.
 */
package com.cynovan.piece.android.activity.find;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.contentx.ContExManager;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.modle.find.CategoryInfo;

import java.io.UnsupportedEncodingException;

import org.bramenix.circularprogress.CircularProgressView;

public class SceneListWebActivity extends BaseCommenFragmentActivity {

	private Button rightButton;
	private WebView mWebView;
	private CircularProgressView mCircularProgressView;
	private String url="http://p.contx.cn/v1/access?id=YOUR_CONTEX_ACCESS_ID&ud=";

	private CategoryInfo categoryInfo;
	private boolean isPhoto = false;

	@Override
	public void onRightBtnClick() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_list_web_layout);

		getData();
		// getData must run first, because the category's vivaKey is used here and intiUI reads its
		// name.
		ContExManager.initWithAPPId(getApplicationContext(),
				categoryInfo.vivaKey, "YOUR_CONTEX_APP_KEY");
		intiUI();
		// The address is taken only after ContExManager is initialised and replaces the field's
		// initial value. setUpWebView loads nothing when it is null.
		url=ContExManager.getUrl();
		setUpWebView();
	}

	private void getData() {
		Intent i = getIntent();
		String str = i.getStringExtra("info");
		try {
			categoryInfo = JSON.parseObject(str, CategoryInfo.class);
			isPhoto = i.getBooleanExtra("isPhoto", false);
		} catch (Exception e) {

		}
	}

	private void setUpWebView() {
		// Looked up even when url is null, because onKeyDown and onBack use mWebView
		// unconditionally.
		mWebView = (WebView) findViewById(R.id.webview);
		if (url != null) {
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.setWebViewClient(new WeiboWebViewClient());
			// add API 11 Closing hardware acceleration
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				// On API 11 and later only, the WebView draws in software while its parent
				// container keeps a hardware layer.
				mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				findViewById(R.id.webView_parent).setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
			try {
				// UTF-8 is always available in Java, so the catch is not expected to run; the
				// bytes are decoded back with the platform default charset.
				mWebView.loadUrl(new String(url.getBytes("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	private void intiUI() {
		// Binds the title bar views itself instead of calling initTopTile, and hides the right
		// button.
		leftBtn = (ImageButton) findViewById(R.id.left_btn);
		topTitleView = (TextView) findViewById(R.id.top_title_text);

		leftBtn.setVisibility(View.VISIBLE);
		setTopTitleText(categoryInfo.name);

		mCircularProgressView = (CircularProgressView) findViewById(R.id.mCircularProgressView);
		rightButton = (Button) findViewById(R.id.right_btn);
		rightButton.setVisibility(View.GONE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onBack steps back in history when it can; otherwise the screen closes.
				if (!onBack()) {
					finish();
				}
			}
		});
	}

	private void parseUrl() {

		Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);

	}

	/**
	 * Returning the superclass result lets the WebView load followed links itself rather than
	 * handing them to a browser; the page callbacks toggle the progress view.
	 */
	private class WeiboWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mCircularProgressView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mCircularProgressView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes Back only when there is history, in which case onBack returns true.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			return onBack();
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Returns true only after stepping back in the WebView's history.
	 */
	private boolean onBack() {
		boolean isWebview = false;
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			isWebview = true;
		}
		return isWebview;
	}
}
