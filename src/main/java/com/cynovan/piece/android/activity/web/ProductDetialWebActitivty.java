/*
 * Shows a product's web page inside a WebView with a title bar and a loading spinner. The product
 * arrives as a JSON string in the "info" intent extra; it is parsed to ProductInfo and its URL is
 * URL-decoded before loading. Page loads pass through an inner WebViewClient, which first offers
 * each URL to YouzanJsHelper.handlerWapWeixinPay and shows the spinner from page start until the
 * page finishes.
 */
package com.cynovan.piece.android.activity.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.modle.product.ProductInfo;
import com.youzan.sdk.YouzanJsHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.bramenix.circularprogress.CircularProgressView;

public class ProductDetialWebActitivty extends BaseCommenFragmentActivity {
	private WebView mWebView;
	private CircularProgressView mCircularProgressView; 
	private String url;
	private ProductInfo info;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.productdetialweb_layout); 
		// getData must run before setUpWebView, which configures and loads the WebView only when
		// getData left a non-null url. intiUI must bind the spinner before any page starts,
		// because the client's callbacks use it.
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

	@Override
	public void onRightBtnClick() {
	
	}

	private void getData(){
		String str = this.getIntent().getStringExtra("info");
		try{
			// A missing extra or unparsable JSON leaves info null, so url stays null and no page
			// is loaded.
			info = JSON.parseObject(str, ProductInfo.class);
		}catch(Exception e){}
		if(info!=null&&info.url!=null){
			url = URLDecoder.decode(info.url);
		}
	}
	
	private void setUpWebView(){
		if(url!=null){
			mWebView = (WebView) findViewById(R.id.webview);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.setWebViewClient(new WeiboWebViewClient());
			try {
				mWebView.loadUrl(new String(url.getBytes("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void intiUI() {
		 
    	initTopTile();
    	leftBtn.setVisibility(View.VISIBLE);
    	setTopTitleText("详情");
    	mCircularProgressView = (CircularProgressView) findViewById(R.id.mCircularProgressView);
	}
	

	private class WeiboWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			 // Returning true keeps the WebView from loading a URL the helper has taken; any other
			 // URL gets the default WebViewClient handling.
			 if(YouzanJsHelper.handlerWapWeixinPay(ProductDetialWebActitivty.this, url)){
				 return true;
			 }else{
				 return super.shouldOverrideUrlLoading(view, url);
			 }
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mCircularProgressView.setVisibility(View.VISIBLE);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			// Hides the spinner that onPageStarted made visible.
			mCircularProgressView.setVisibility(View.GONE);
		}
	}

	private void parseUrl(){}
	
}
