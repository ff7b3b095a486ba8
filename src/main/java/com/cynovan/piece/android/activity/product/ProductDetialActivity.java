/*
 * Shows the details of one product, which arrives as JSON in the "info" intent extra. onCreate
 * parses it, sets the title and recycler view, posts a product/detail request and reads address
 * data. When the request finishes, a ProductDetailInfoAdapter is built from the parsed response.
 * The buy button opens a SKU selection fragment until productAmout has stored an amount above
 * zero. After that it goes to login, or to order submission when a user is logged in. The back key
 * hides a visible SKU panel before it closes the screen.
 */
package com.cynovan.piece.android.activity.product;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.activity.order.SubmitOrderActivity;
import com.cynovan.piece.android.adapter.product.ProductDetailInfoAdapter;
import com.cynovan.piece.android.fragment.product.ProductSkuSelectFragment;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.product.ProductDetailInfo;
import com.cynovan.piece.android.modle.product.ProductDetialRequest;
import com.cynovan.piece.android.modle.product.ProductInfo;
import com.cynovan.piece.android.modle.product.SellProperty;
import com.cynovan.piece.android.util.AddressToolUtil;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;

import org.bramenix.circularprogress.CircularProgressView;

public class ProductDetialActivity extends BaseCommenFragmentActivity {

	public ProductDetailInfo info;

	/**
	 * Set from the intent extra and null if parsing fails; info holds the parsed server response
	 * instead.
	 */
	ProductInfo pinfo;
	private ProductSkuSelectFragment skuSelectFragment;
	private SellProperty colorProperty;
	private SellProperty sizeProperty;
	/**
	 * Stays 0 until productAmout is called; while it is 0 the buy button only opens the SKU panel.
	 */
	private int pAmout=0;

	RecyclerView recyclerView;
	RecyclerView.LayoutManager layoutManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_productdetail_layout);

		getPartentData();
		initView();
		initData();
		getAddressData();
	}

	/**
	 * Asks AddressToolUtil for address info, then turns Wi-Fi on if it is off before reading the
	 * connection's IPv4 address.
	 */
	private void getAddressData() {
		AddressToolUtil.getAddressInfo(mContext);

		String ip = ToolUtil.getLocalIpAddress();
		WifiManager wifiManager = ((WifiManager) getSystemService(android.content.Context.WIFI_SERVICE));
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int address = wifiInfo.getIpAddress();
		intToIp(address);

		if (ip.contains(".")) {

		}
	}

	private String intToIp(int i) {

		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	private void getPartentData() {
		String infoJson = getIntent().getStringExtra("info");
		try {
			pinfo = JSON.parseObject(infoJson, ProductInfo.class);
		} catch (Exception e) {

		}
	}

	private void initView() {
		initNoDataAndNet();
		initTopTile();
		leftBtn.setVisibility(View.VISIBLE);
		// The title falls back to the fixed text when the product could not be parsed.
		if (pinfo != null) {
			setTopTitleText(pinfo.title);
		} else {
			setTopTitleText("商品详情");
		}
		mCircularProgressView = (CircularProgressView) findViewById(R.id.mCircularProgressView);

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		// Both the reload and buy listeners are attached only when the base class provided a
		// reload button.
		if (reloadButton != null) {
			reloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!loadingNextPage) {
						initData();
					}
				}
			});

			findViewById(R.id.buy_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An amount above zero means a selection has been reported; without a login
					// the user is sent to LoginActivity and the panel stays as it is.
					if(pAmout>0){
						if (!UserInfoMannage.getInstance().hasLogined()) {
							startActivity(new Intent(ProductDetialActivity.this, LoginActivity.class));	
						}else{
							Intent intent = new Intent(ProductDetialActivity.this, SubmitOrderActivity.class);
							// Only the product part of the details is passed on, as JSON under the
							// same "info" key this screen reads.
							intent.putExtra("info", JSON.toJSONString(info.product));
							startActivity(intent);
							hideSkuInfo();
						}
						
					}else{
						showSkuInfo();
					}
				}
			});
		}
	}

	private void initProductUI() {
		// Built only after a response has been parsed; it receives the fragment manager along with
		// the details.
		mAdapter=new ProductDetailInfoAdapter(this,getSupportFragmentManager(),info);
		recyclerView.setAdapter(mAdapter);
	}

	ProductDetailInfoAdapter mAdapter;
	private void initData() {

		// Without a product there is nothing to load: the screen keeps its default title and
		// shows the reload layout.
		if (pinfo == null) {
			mCircularProgressView.setVisibility(View.GONE);
			showReloadLayout(true);
			return;
		}
		showReloadLayout(false);

		ProductDetialRequest request = new ProductDetialRequest();
		request.productId = pinfo.id;
		HttpUtilNew.getInstance().post("product/detail", request,
				new HttpCallback() {
					@Override
					public void onSuccess(String responseContent) {
						Logger.log("HttpUtilNew", responseContent);
						try {
							JSONObject json = JSON.parseObject(responseContent);
							ResponseCode code = JSON.parseObject(
									json.getString("responseCode"),
									ResponseCode.class);
							// For this code the whole response is parsed into ProductDetailInfo;
							// any other code leaves info unchanged.
							if ("00000".equals(code.code)) {
								info = JSON.parseObject(responseContent,
										ProductDetailInfo.class);
							}
						} catch (Exception e) {
							Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG)
									.show();
						}
					}

					@Override
					public void onNetError(int statusCode, String errorMessage) {
						Toast.makeText(mContext, errorMessage,
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Clears the flag the reload button checks before it calls initData again.
						loadingNextPage = false;
						mCircularProgressView.setVisibility(View.GONE);
						// info stays null until a response is parsed, so the reload layout appears
						// after an error or an unparsable reply.
						if (info == null) {
							showReloadLayout(true, "网络连接失败,请点击重试");
						} else {
							initProductUI();
						}
					}
				});
	}

	public void showSkuInfo() {
		// The fragment is created once and reused: the first show adds it to product_sku_select
		// with slide animations, and later shows only unhide it.
		if (this.skuSelectFragment == null) {
			this.skuSelectFragment = new ProductSkuSelectFragment();
		}
		if (!this.skuSelectFragment.isAdded()) {
			addFragmentToLayout(R.id.product_sku_select, this.skuSelectFragment,R.anim.push_up_in, R.anim.push_down_out);
		} else {
			showFragment(this.skuSelectFragment,R.anim.push_up_in, R.anim.push_down_out);
		}
	}

	public void hideSkuInfo(){
		// Hides the panel without animation; hideFragment does nothing if the panel was never
		// added or is already hidden.
		hideFragment(this.skuSelectFragment,0, 0);
	}
	
	protected void addFragmentToLayout(int containerId, Fragment fragment,
			int in, int out) {
		if (fragment == null) {
			return;
		}
		FragmentManager mManager = getSupportFragmentManager();
		FragmentTransaction ft = mManager.beginTransaction();
		// Custom animations are set only when both ids are non-zero, and the same pair is reused
		// for pop transitions.
		if (in != 0 && out != 0) {
			ft.setCustomAnimations(in, out, in, out);
		}
		ft.add(containerId, fragment);
		// commitAllowingStateLoss lets the commit run even after the activity state has been
		// saved, though the change can be lost on restore.
		ft.commitAllowingStateLoss();
	}

	protected void addFragmentToLayout(int containerId, Fragment fragment) {
		addFragmentToLayout(containerId, fragment, 0, 0);
	}

	protected void showFragment(Fragment fragment, int enter, int exit) {

		if (fragment == null || !fragment.isAdded()) {
			return;
		}
		FragmentManager mManager = getSupportFragmentManager();
		FragmentTransaction ft = mManager.beginTransaction();
		if (enter != 0 && exit != 0) {
			ft.setCustomAnimations(enter, exit, enter, exit);
		}
		ft.show(fragment);
		ft.commitAllowingStateLoss();
		// show() on an already added fragment does not change its lifecycle state, so onResume is
		// called directly to let it refresh.
		fragment.onResume();
	}

	protected void showFragment(Fragment fragment) {
		showFragment(fragment, 0, 0);
	}

	protected void hideFragment(Fragment fragment, int in, int out) {

		if (fragment == null || !fragment.isAdded()) {
			return;
		}
		// An already hidden fragment needs no transaction.
		if (fragment.isHidden()) {
			return;
		}
		FragmentManager mManager = getSupportFragmentManager();
		FragmentTransaction ft = mManager.beginTransaction();
		if (in != 0 && out != 0) {
			ft.setCustomAnimations(in, out, in, out);
		}
		ft.hide(fragment);
		ft.commitAllowingStateLoss();

	}

	protected void hideFragment(Fragment fragment) {
		hideFragment(fragment, 0, 0);
	}

	public void skuColorSelect(SellProperty sellProperty) {
		this.colorProperty=sellProperty;
		
	}

	public void skuSizeSelect(SellProperty sellProperty) {
		this.sizeProperty=sellProperty;
		
	}

	/**
	 * Any value above zero lets the buy button move on to login or order submission.
	 */
	public void productAmout(int pAmount) {
		this.pAmout=pAmount;
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, and repeats are ignored. Every other key returns
		// false as unhandled.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			onBack();
			return true;
		}
		return false;
	}

	/**
	 * Back closes a visible SKU panel first; otherwise, or when the panel was never created, the
	 * screen finishes.
	 */
	private void onBack() {
		if (skuSelectFragment == null) {
			finish();
			return;
		}
		if (skuSelectFragment.isVisible()) {
			hideSkuInfo();
			return;
		}
		finish();
	}

	@Override
	public void onRightBtnClick() {

	}
}
