/*
 * Shows a shop page in a WebView, taking the page address and title from an AdInfo parsed out of
 * the "info" intent extra, or from fixed defaults when that fails. onCreate reads data first, then
 * builds the UI, then sets up the web view, because both later steps branch on info and the client
 * needs the progress view already found. Each navigation goes through YouzanWebViewClient, which
 * lets the Youzan helper take over WeChat pay links, shows the spinner while a page loads and
 * marks the page ready when it finishes. The top back button and the hardware back key step
 * through WebView history before leaving, and Share opens ShareDialog with fields copied from
 * info.
 */
package com.cynovan.piece.android.activity.thirdshop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.activity.dialog.ShareDialog;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ad.AdInfo;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.cynovan.piece.android.modle.share.ShareInfo;
import com.youzan.sdk.YouzanJsHelper;

import org.bramenix.circularprogress.CircularProgressView;

/**
 * 展示第三方应用
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class ThirdShopWebViewActivity extends BaseCommenFragmentActivity {

	private CircularProgressView mCircularProgressView;
	private WebView mWebView;
	private AdInfo info;
	private LoginInfoModel userInfo;
	/**
	 * Fallback page loaded when no AdInfo could be parsed from the intent.
	 */
	private String url = "http://wap.koudaitong.com/v2/home/pnq5hlrm?alias=sovmmc4c";

    private static final String APP_YOUZAN_UA = "YOUZAN_UA_PLACEHOLDER";

    private static final String APP_VERSION = "1.0";

	private Button rightButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_list_web_layout);
		
		getData();
		intiUI();
		setUpWebView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	private void getData() {
		if (UserInfoMannage.getInstance().hasLogined()) {
			userInfo = UserInfoMannage.getInstance().getUser();
		}
		
		String infoJson = getIntent().getStringExtra("info");
		try {
			// If parsing throws, the exception is swallowed and info stays null, which selects the
			// default title, default page and no sharing.
			info = JSON.parseObject(infoJson, AdInfo.class);
		} catch (Exception e2) {
			
		}
	}
	
	private class YouzanWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returns true, so the WebView does not load the URL, when the Youzan helper handles
			// it as a WeChat wap payment; otherwise the default decision applies.
			return YouzanJsHelper.handlerWapWeixinPay(ThirdShopWebViewActivity.this, url)
					|| super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mCircularProgressView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			mCircularProgressView.setVisibility(View.GONE);
			// Runs after every finished page, hiding the spinner and telling the Youzan helper the
			// page is ready.
			YouzanJsHelper.setWebReady(view);
		}

	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setUpWebView() {
		mWebView = (WebView)findViewById(R.id.webview);
		
		//自定义WebViewClient
		mWebView.setWebViewClient(new YouzanWebViewClient());
		
		//支持javascript
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
        // The cache mode is set explicitly only on KitKat and later; older devices keep their
        // WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } 
        
      if (info == null) {
    	  mWebView.loadUrl(url);	
      } else {
    	  mWebView.loadUrl(info.url);	
      }
	}

	private void intiUI() {
    	leftBtn = (ImageButton) findViewById(R.id.left_btn);
		topTitleView = (TextView) findViewById(R.id.top_title_text);
		leftBtn.setVisibility(View.VISIBLE);
		if (info == null) {
			setTopTitleText("一件微商城");	
		} else {
			setTopTitleText(info.title);
		}
		
		
		mCircularProgressView = (CircularProgressView) findViewById(R.id.mCircularProgressView);
		
	    rightButton = (Button) findViewById(R.id.right_btn);
	    rightButton.setText("分享");
	    rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareShop();
			}
		});
		
		leftBtn.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				// Steps back in web history when there is any; with no history the activity
				// closes.
				if (!onBack()) {
					finish();
				}
			}
		});
    }
	
	protected void shareShop() {
		// 没有传入商品信息时无可分享内容
		if (info == null) {
			return;
		}
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.imageUrl = info.mainImg;
		shareInfo.shareTitle = info.title;
		shareInfo.shareText = info.description;
		shareInfo.shareUrl = info.url;
		shareInfo.id = info.id;
		Intent intent = new Intent(mContext, ShareDialog.class);
		intent.putExtra("shareInfo", JSON.toJSONString(shareInfo));
		// The ShareInfo travels as a JSON string under "shareInfo", with request code 5.
		startActivityForResult(intent, 5);
		
	}
	
	
	@Override
	public void onRightBtnClick() {
		
	}
	
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through web history only while there is history; otherwise the default key
		// handling runs.
		if((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()){
			return onBack();
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Returns true only when a history step was actually taken, so callers know whether to fall
	 * through to closing.
	 */
	private boolean onBack() {
		boolean handled = false;
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			handled = true;
		} 
		
		return handled;
	}

}
