/*
 * Binds the footer of a product detail list: a preview of one comment, links to the full property
 * list and comment list screens, and a WebView that loads the product's share page. The
 * constructor stores the model once, routes both links to onClick, then fills the comment preview
 * and starts the page load. Nothing is refreshed if the model changes later. A null model hides
 * the comment preview and skips the web page.
 */
package com.cynovan.piece.android.adapter.holder.product;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.product.ProductCmtListActivity;
import com.cynovan.piece.android.activity.product.ProductPropertyActivity;
import com.cynovan.piece.android.modle.product.ProductDetailInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.makeramen.RoundedImageView;

import java.io.UnsupportedEncodingException;

/**
 * Silences the lint warning about enabling JavaScript in initWebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ProductDetialFooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	private FragmentManager fm;
	private Context mContext;
	private ProductDetailInfo info;
	public RoundedImageView p_cmt_header_image;
	public TextView p_cmt_name;
	public TextView pr_cmt_time;
	public TextView pr_cmt_content;
	public TextView all_property_click;
	public View cmtView;
	public View product_dat_header_pager_view;
	public WebView mWebView;

	public ProductDetialFooterViewHolder(View footerView, Context mContext, FragmentManager fm, ProductDetailInfo info) {
		super(footerView);
		this.fm = fm;
		this.mContext = mContext;
		this.info = info;
		all_property_click=(TextView) footerView.findViewById(R.id.all_property_click);
		p_cmt_header_image=(RoundedImageView) footerView.findViewById(R.id.p_cmt_header_image);
		p_cmt_name=(TextView) footerView.findViewById(R.id.p_cmt_name);
		pr_cmt_time=(TextView) footerView.findViewById(R.id.pr_cmt_time);
		pr_cmt_content=(TextView) footerView.findViewById(R.id.pr_cmt_content);
		cmtView=footerView.findViewById(R.id.product_cmt_view);
		mWebView=(WebView)footerView.findViewById(R.id.webview);
		all_property_click.setOnClickListener(this);
		footerView.findViewById(R.id.all_cmt_click).setOnClickListener(this);
		setUI();
		initWebView();
	}

	private void setUI() {
		// The comment panel is hidden when either the model or its comment is missing, so only a
		// complete comment is ever shown.
		if(info==null)
		{
		    cmtView.setVisibility(View.GONE);
		}else if(info.comment==null){
		    cmtView.setVisibility(View.GONE);
		}else{
			// The avatar is loaded by ImageManager2 from the comment's publishHeadImg, with
			// R.drawable.haidou passed as the third argument.
			ImageManager2.from(mContext).displayImage(p_cmt_header_image, info.comment.publishHeadImg, R.drawable.haidou);
			p_cmt_name.setText(info.comment.publishName);
			pr_cmt_content.setText(info.comment.content);
			pr_cmt_time.setText(ToolUtil.toDataStringNew(info.comment.createTime));
		}
	}

	@Override
	public void onClick(View v) {
		  switch (v.getId()) {
			case R.id.all_property_click:
				Intent intent = new Intent(mContext,ProductPropertyActivity.class);
				// The property list is serialized with fastjson and passed as a string under the
				// "info" key; the comment list screen gets the product under the same key. info
				// must be non-null when either link is tapped, because it is dereferenced here
				// without a check.
				intent.putExtra("info", JSON.toJSONString(info.propertyList));
				mContext.startActivity(intent);
				break;
			case R.id.all_cmt_click:
				Intent cintent = new Intent(mContext,ProductCmtListActivity.class);
				cintent.putExtra("info",JSON.toJSONString(info.product));
				mContext.startActivity(cintent);
				break;
			default:
				break;
		  }
	}
	private void initWebView() {
		if(info!=null&&info.product!=null&&info.product.shareUrl!=null){
			// The share URL gets a fixed query appended, so a shareUrl of /p/7 becomes
			// /p/7?type=block.
			String url=info.product.shareUrl+"?type=block";
	        mWebView.getSettings().setJavaScriptEnabled(true);//启用js 
	        mWebView.setVerticalScrollBarEnabled(false); //纵向滚动条不显示
	        mWebView.setHorizontalScrollBarEnabled(false); //横向滚动条不显示
	        mWebView.setWebViewClient(new WeiboWebViewClient());
	        try {
				// The URL is encoded as UTF-8 and decoded with the platform charset, which is
				// UTF-8 on Android, so the loaded string is unchanged. The try block exists only
				// because getBytes with a charset name declares UnsupportedEncodingException.
				mWebView.loadUrl(new String(url.getBytes("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Keeps navigation inside the embedded view. Each link the page follows is loaded into the
	 * same WebView, and returning true stops the system from handing the URL to another app.
	 */
	private class WeiboWebViewClient extends WebViewClient {  
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                view.loadUrl(url);  
                return true;  
        }  
                  
        @Override  
        public void onPageStarted(WebView view, String url, Bitmap favicon) {  
                super.onPageStarted(view, url, favicon);  
        }  
          
        @Override  
        public void onPageFinished(WebView view, String url) {  
        		  view.getWidth();
          	      view.getHeight();
        }  
    } 
}
