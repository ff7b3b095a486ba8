/*
 * Checkout screen for one product: it reads the chosen product, SKU properties, SKU id and
 * quantity from the launching intent, shows them with a total, loads the buyer's default shipping
 * address and lets the user pick one of three payment methods. Pressing pay creates an order on
 * the server the first time and edits that same order on later presses, because a successful
 * create stores the returned orderId. Either way the returned charge string goes to the inherited
 * toPay. The base class then calls back paySusessed or payCal, which use the inherited model value
 * to decide whether to open the order detail screen.
 */
package com.cynovan.piece.android.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BasePayActivity;
import com.cynovan.piece.android.activity.order.address.AddressListActivity;
import com.cynovan.piece.android.activity.order.address.AddressUpdateActivity;
import com.cynovan.piece.android.modle.BaseRequest;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.order.OrderCreateRequest;
import com.cynovan.piece.android.modle.order.OrderEditRequest;
import com.cynovan.piece.android.modle.order.OrderItemList;
import com.cynovan.piece.android.modle.order.OrderShipping;
import com.cynovan.piece.android.modle.product.ProductInfo;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.SharedPreferencesUtil;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.util.image.ImageManager2;

import java.util.ArrayList;
import java.util.List;

import org.bramenix.circularprogress.CircularProgressView;

/**
 * 订单提交
 */
public class SubmitOrderActivity extends BasePayActivity {

	private ImageView productImage;
	private TextView productName;
	private TextView productPrice;
	private TextView productSize;
	private TextView productColor;
	private TextView productAmout;
	private TextView total_moneyTextView;
	private TextView upmpTextView;
	
	private TextView addressName;
	private TextView addressMobile;
	private TextView addressDetial;
	private TextView updataAddressTextView;
	private TextView tempTextView;

	private TextView alpayTextView;
	private TextView wxPayTextView;
	/**
	 * Text the buyer types here is trimmed and sent as buyerMessage on both create and edit.
	 */
	private EditText buyerMessageEditText;
	// 1 代表支付宝，2代表微信，3代表银联支付
	private int paymentType = 1;

	private ProductInfo info;
	/**
	 * Raw SKU property string from the product page; ToolUtil extracts size and colour from it for
	 * display, and it is sent unchanged as the item's skuProperty.
	 */
	private String sellProperty;
	private OrderItemList orderItem;
	/**
	 * Empty until a create succeeds; toPayAction uses emptiness to choose between creating a new
	 * order and editing the existing one.
	 */
	private String orderId = "";
	/**
	 * Quantity ordered; defaults to 1 when the intent carries no value.
	 */
	private int mAmout = 1;
	private int skuId;

	private View addressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_submit_oreder_layout);
		// Must run before initView, because setUI inside initView reads info, sellProperty and
		// mAmout.
		getParentData();
		initView();
	}

	private void getParentData() {
		String infoJson = getIntent().getStringExtra("info");
		sellProperty = getIntent().getStringExtra("sellProperty");
		mAmout = getIntent().getIntExtra("mAmout", 1);
		// The SKU of the chosen colour and size; 0 when the caller passes none.
		skuId = getIntent().getIntExtra("skuId", 0);
		try {
			// If the JSON cannot be parsed, info stays null; setUI then leaves the product views
			// untouched and toPayAction refuses to continue.
			info = JSON.parseObject(infoJson, ProductInfo.class);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// orderShipping is shared with the base class. While it is still null, the default address
		// is fetched; once set, for example after a fetch, only the views are refreshed.
		if (orderShipping == null) {
			getDefAddress();
		} else {
			setAddress();
		}
	}

	private void initView() {
		initTopTile();
		leftBtn.setVisibility(View.VISIBLE);
		setTopTitleText("确认订单");
		mCircularProgressView = (CircularProgressView) findViewById(R.id.mCircularProgressView);
		productImage = (ImageView) findViewById(R.id.o_product_image);
		productName = (TextView) findViewById(R.id.o_produt_name);
		productPrice = (TextView) findViewById(R.id.o_product_price);
		productSize = (TextView) findViewById(R.id.o_product_size);
		productColor = (TextView) findViewById(R.id.o_product_color);
		productAmout = (TextView) findViewById(R.id.o_product_amout);
		total_moneyTextView = (TextView) findViewById(R.id.total_money);
		addressName = (TextView) findViewById(R.id.o_addres_username);
		addressMobile = (TextView) findViewById(R.id.o_addres_moblie);
		addressDetial = (TextView) findViewById(R.id.o_addres_detial);
		updataAddressTextView = (TextView) findViewById(R.id.chager_address);
		addressView = findViewById(R.id.address_view);
		alpayTextView = (TextView) findViewById(R.id.alipay);
		wxPayTextView = (TextView) findViewById(R.id.wx_pay);
		upmpTextView = (TextView) findViewById(R.id.upmp);
		buyerMessageEditText = (EditText) findViewById(R.id.buyerMessage);
		setUI();

		findViewById(R.id.to_pay_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toPayAction();

			}
		});

		// Alipay is preselected to match the initial paymentType of 1. tempTextView always holds
		// the selected option so that each click can clear the previous one.
		alpayTextView.setSelected(true);
		tempTextView = alpayTextView;
		alpayTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				paymentType = 1;
				if (tempTextView != null) {
					tempTextView.setSelected(false);
				}
				alpayTextView.setSelected(true);
				tempTextView = alpayTextView;
			}

		});
		wxPayTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				paymentType = 2;
				if (tempTextView != null)
					tempTextView.setSelected(false);
				wxPayTextView.setSelected(true);
				tempTextView = wxPayTextView;
			}
		});
		

		upmpTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				paymentType = 3;
				if (tempTextView != null)
					tempTextView.setSelected(false);
				upmpTextView.setSelected(true);
				tempTextView = upmpTextView;
			}
		});

		updataAddressTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SubmitOrderActivity.this,
						AddressListActivity.class);
				// With no address yet, the same intent is redirected to the add-address screen
				// instead of the address list; request code 1 is used in both cases.
				if (orderShipping == null) {
					intent.setClass(SubmitOrderActivity.this,
							AddressUpdateActivity.class);
				}
				startActivityForResult(intent, 1);
			}
		});
		
		// When the stored "upmpay" flag is true, the UnionPay row is hidden.
		if(SharedPreferencesUtil.getInstance(mContext).getBoolean("upmpay")) {
			findViewById(R.id.upmp_view).setVisibility(View.GONE);
		}

	}

	private void toPayAction() {
		if (orderShipping == null) {
			showToast("请添加收货地址,收货地址不能空");
			return;
		}
		if(info==null) {
			showToast("请添加收货地址,收货地址不能空");
			return;
		}
		// The order item is rebuilt from info on every press, so the current SKU and skuId are
		// sent on both the create and the edit path.
		orderItem = new OrderItemList(info);
		orderItem.skuProperty = sellProperty;
		orderItem.skuId = skuId;
		// After a successful create, orderId is non-empty, so pressing pay again, for example
		// after a cancelled payment, edits the same order instead of creating a duplicate.
		if (ToolUtil.isEmpty(orderId)) {
			createOrder();
		} else {
			editOrder();
		}
	}

	private void setUI() {
		if (info != null) {
			ImageManager2.from(mContext).displayImage(productImage,
					info.mainImg, R.drawable.pic_def_640);
			productName.setText(info.title);
			// info.price is stored in hundredths of the currency unit; for example, a price of
			// 1999 is passed to toPrice as 19.99.
			productPrice.setText("￥" + ToolUtil.toPrice((info.price * 0.01)));
			productSize.setText(ToolUtil.getSkuInfoSize(sellProperty));
			productColor.setText(ToolUtil.getSkuInfoColor(sellProperty));
			productAmout.setText("数量：" +  mAmout);
			// The total is price times quantity, so 1999 with mAmout 3 is passed to toPrice as
			// 59.97.
			total_moneyTextView.setText("￥"
							+ ToolUtil.toPrice((info.price * 0.01 * mAmout)));
		}
	}

	private void createOrder() {
			if(orderItem == null) {
				showToast("商品信息出错");
				return;
			}
			// A zero price is treated as broken product data, and no request is sent.
			if(orderItem.price == 0) {
				showToast("商品信息出错");
				return;
			}
			OrderCreateRequest mRequest = new OrderCreateRequest();
			mRequest.buyerMessage = "";
			List<OrderItemList> orderItemList = new ArrayList<OrderItemList>();
			orderItem.num = mAmout;
			orderItemList.add(orderItem);
			mRequest.itemList = orderItemList;
			mRequest.shipping = orderShipping;
			mRequest.paymentType = paymentType;
			mRequest.buyerMessage = buyerMessageEditText.getText().toString()
					.trim();

			// The payment is sent in the same hundredths as price, so 1999 times 3 gives 5997.
			mRequest.payment = orderItem.price * mAmout;
			mProgressDialog = ToolUtil.createProgressDialog(
					SubmitOrderActivity.this, "请稍后,订单处理中...");
			mProgressDialog.show();
		HttpUtilNew.getInstance().post("order/create", mRequest,
				new HttpCallback() {
					@Override
					public void onSuccess(String responseContent) {
						Logger.log("HttpUtilNew", responseContent);
						try {
							JSONObject job = JSON.parseObject(responseContent);
							ResponseCode rc = JSON.parseObject(
									job.getString("responseCode"),
									ResponseCode.class);
							// "00000" is the server's success code; only then are the new orderId
							// and the charge read from the response. On any other code the
							// server's own message is shown.
							if ("00000".equals(rc.code)) {
								orderId = job.getString("orderId");
								// toPay is inherited; the charge string from the response is
								// handed over as it arrives.
								toPay(job.getString("charge"));
							} else {
								showToast(rc.message);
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
						loadingNextPage = false;
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.cancel();
							}
							mProgressDialog = null;
						}
					}
				});

	}

	private void editOrder() {
		// Mirrors createOrder but adds the existing orderId. It relies on orderItem having just
		// been built by toPayAction.
		OrderEditRequest mRequest = new OrderEditRequest();
		
		mRequest.buyerMessage = "";
		List<OrderItemList> orderItemList = new ArrayList<OrderItemList>();
		orderItemList.add(orderItem);
		mRequest.itemList = orderItemList;
		mRequest.shipping = orderShipping;
		mRequest.paymentType = paymentType;
		orderItem.num = mAmout;
		mRequest.payment = orderItem.price * mAmout;
		mRequest.orderId = orderId;

		mRequest.buyerMessage = buyerMessageEditText.getText().toString()
				.trim();
		mProgressDialog = ToolUtil.createProgressDialog(SubmitOrderActivity.this, "请稍后,订单处理中...");
		mProgressDialog.show();
		HttpUtilNew.getInstance().post("order/edit", mRequest, new HttpCallback() {

			@Override
			public void onSuccess(String responseContent) {
				Logger.log("HttpUtilNew", responseContent);
				try {
					JSONObject job = JSON.parseObject(responseContent);
					ResponseCode rc = JSON.parseObject(job.getString("responseCode"), ResponseCode.class);
					if ("00000".equals(rc.code)) {
						// On success, orderId stays as it was and only the new charge is paid.
						toPay(job.getString("charge"));
					} else {
						// Unlike create, a failure code here shows a fixed retry message rather
						// than the server's text.
						showToast("处理失败，请重试");
					}

				} catch (Exception e) {
					Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onNetError(int statusCode, String errorMessage) {
				Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				loadingNextPage = false;
				if (mProgressDialog != null) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.cancel();
					}
					mProgressDialog = null;
				}
			}
		});

	}

	private void getDefAddress() {
		BaseRequest mRequest = new BaseRequest();
		HttpUtilNew.getInstance().post("shipping/def", mRequest,
				new HttpCallback() {

					@Override
					public void onSuccess(String responseContent) {
						Logger.log("HttpUtilNew", responseContent);
						try {
							JSONObject job = JSON.parseObject(responseContent);
							ResponseCode rc = JSON.parseObject(
									job.getString("responseCode"),
									ResponseCode.class);
							// orderShipping is replaced only on the success code. setAddress runs
							// either way, so a failed lookup with no prior address shows the
							// add-address prompt.
							if ("00000".equals(rc.code)) {
								orderShipping = JSON.parseObject(
										job.getString("shipping"),
										OrderShipping.class);
							}
							setAddress();
						} catch (Exception e) {
							Toast.makeText(mContext, "解析异常",
									Toast.LENGTH_LONG).show();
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
						loadingNextPage = false;
						// The circular spinner is hidden once the address request finishes,
						// whether it succeeded or not.
						mCircularProgressView
								.setVisibility(View.GONE);
					}
				});

	}

	private void setAddress() {
		// With no address, the change button turns into an add-address prompt, and the address
		// block is hidden.
		if (orderShipping == null) {
			updataAddressTextView.setText("+ 新增收货地址");
			addressView.setVisibility(View.GONE);
		} else {
			addressView.setVisibility(View.VISIBLE);
			addressName.setText(orderShipping.name);
			addressMobile.setText(orderShipping.mobile);
			addressDetial.setText(ToolUtil.getAddressDetial(orderShipping));
		}
	}

	@Override
	public void paySusessed() {

		// Only model 1 reacts to a successful payment here: it opens the order detail screen with
		// type 2 for the stored orderId and closes checkout.
		if (model == 1) {
			Intent mIntent = new Intent(this, OrderDetailActivity.class);
			mIntent.putExtra("type", 2);
			mIntent.putExtra("orderId", orderId);
			startActivity(mIntent);
			finish();
		} else if (model == 2) {
		} else if (model == 3) {
		}
	}

	@Override
	public void payCal() {
		// On a cancelled payment, model 2 opens the order detail screen for the order that was
		// created. In every model the screen is then closed, so the buyer leaves checkout.
		if (model == 1) {
		} else if (model == 2) {
			Intent mIntent = new Intent(this, OrderDetailActivity.class);
			mIntent.putExtra("type", 2);
			mIntent.putExtra("orderId", orderId);
			startActivity(mIntent);
			finish();
		} else if (model == 3) {
		}
		finish();

	}

	/**
	 * Required by the base class. This callback and the three that follow take no action on this
	 * screen.
	 */
	@Override
	public void cmtSusessed() {
	}

	@Override
	public void confirmOrder() {
	}

	@Override
	public void calOrder() {
	}

	@Override
	public void onRightBtnClick() {
	}
}
