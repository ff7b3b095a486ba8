/*
 * Abstract activity base that runs order actions against the server and passes each outcome to a
 * hook the subclass implements. getChargeByNo posts the order id to "pingpp/charge" and hands the
 * returned charge string to toPay. toPay launches the Ping++ PaymentActivity with request code 2,
 * and onActivityResult turns its "pay_result" into model 1, 2 or 3 and shows PayResultDialog.
 * Commenting, receipt confirmation and closing an order work the same way: post a request, show
 * the shared mProgressDialog, and call cmtSusessed, confirmOrder() or calOrder only when the
 * response code is "00000". Each request's onFinish closes and nulls that dialog and clears
 * loadingNextPage.
 */
package com.cynovan.piece.android.activity;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.dialog.PayResultDialog;
import com.cynovan.piece.android.activity.dialog.ProductCmtDialog;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.order.ChargeInfoRequest;
import com.cynovan.piece.android.modle.order.OrderShipping;
import com.cynovan.piece.android.modle.order.UserOrderInfo;
import com.cynovan.piece.android.modle.product.ProductCmtRequest;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.pingplusplus.android.PaymentActivity;

public abstract class BasePayActivity extends BaseCommenFragmentActivity {

	/**
	 * Starts at 1 and becomes 2 when the request-code-1 activity returns result code 1.
	 */
	public int addressModel = 1;// 地址模式

	/**
	 * Replaced from the "addressInfo" extra on a request-code-1 result with result code 2. A parse
	 * failure keeps the previous value.
	 */
	protected OrderShipping orderShipping;// 地址信息对象

	/**
	 * 0 until a payment result arrives, then 1 for success, 2 for fail and 3 for cancel.
	 * showPayResult reads it, so it must be set before that call.
	 */
	public int model = 0;// 判断支付结果

	/**
	 * 用此charge对象调用pingpp sdk付款
	 * 
	 * @param charge
	 */
	protected void toPay(String charge) {
		// A null charge only shows a toast and starts no payment screen.
		if (charge == null) {
			showToast("无法获取支付信息");
		} else {
			Intent intent = new Intent(this, PaymentActivity.class);
			intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
			// Request code 2 must match the payment branch in onActivityResult, or the result is
			// ignored.
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * 根据订单编号获取付款对象
	 * 
	 * @param orderInfo
	 */
	protected void getChargeByNo(final UserOrderInfo orderInfo) {
		// A null order does nothing: no request is sent and no progress dialog is shown.
		if (orderInfo != null) {
			ChargeInfoRequest request = new ChargeInfoRequest();
			request.orderId = orderInfo.orderId;
			// This replaces any dialog reference left from an earlier call. onFinish closes
			// whichever dialog the field holds at that time.
			mProgressDialog = ToolUtil.createProgressDialog(this, "请稍后,订单处理中...");
			mProgressDialog.show();
			HttpUtilNew.getInstance().post("pingpp/charge", request,
					new HttpCallback() {
						@Override
						public void onSuccess(String content) {
							Logger.log("HttpUtilNew", content);
							try {
								JSONObject reponseJson = JSON
										.parseObject(content);
								// "responseCode" holds a nested JSON string that is parsed a
								// second time. A missing or malformed value throws into the catch
								// below, which shows the parse-error toast.
								ResponseCode code = JSON.parseObject(reponseJson.getString("responseCode"), ResponseCode.class);
								if ("00000".equals(code.code)) {
									String response = reponseJson.getString("charge");
									// If the response has no "charge" key the value is null, and
									// toPay shows its no-payment-info toast.
									toPay(response);
								} else {
									showToast(code.message);
								}
							} catch (Exception e) {
								Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onNetError(int statusCode, String error) {
							Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							loadingNextPage = false;
							// The dialog is cancelled and the field nulled, so the next request
							// starts with a new dialog.
							if (mProgressDialog != null) {
								if (mProgressDialog.isShowing()) {
									mProgressDialog.cancel();
								}
								mProgressDialog = null;
							}
						}
					});
		}

	}

	/**
	 * 处理返回值
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理编辑内容
		if (requestCode == 1) {
			// Request code 1 carries address edits. Result code 1 only switches addressModel, and
			// result code 2 carries the address as JSON.
			if (resultCode == 1) {
				addressModel = 2;
			}

			if (resultCode == 2) {
				String addressStr = data.getStringExtra("addressInfo");
				try {
					this.orderShipping = JSON.parseObject(addressStr,
							OrderShipping.class);
				} catch (Exception e) {

				}
			}
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			// Only RESULT_OK payment returns are read. Any pay_result other than the three below
			// leaves model unchanged and shows no dialog.
			String result = data.getExtras().getString("pay_result");
			/**
			 * 处理返回值 "success" - 支付成功 "fail" - 支付失败 "cancel" - 取消支付
			 */
			if ("success".equals(result)) {
				// 支付成功
				model = 1;
				showPayResult("支付成功", R.string.paysusssed_info);
			} else if ("fail".equals(result)) {
				// 支付失败
				model = 2;
				showPayResult("支付失败", R.string.payfial_info);
			} else if ("cancel".equals(result)) {
				// 取消支付
				model = 3;
				showPayResult("支付取消", R.string.paycal_info);
			}
		}
	}

	private void showPayResult(String titleText, int contentText) {
		// The positive button dismisses the dialog and calls paySusessed. The negative button only
		// dismisses it.
		new PayResultDialog(this).setModel(model).setTitleText(titleText)
				.setContentText(contentText)
				.setPositiveListener("支付成功", new PayResultDialog.OnPositiveListener() {
					@Override
					public void onClick(PayResultDialog dialog) {
						dialog.dismiss();
						paySusessed();
					}
				})
				.setNegativeListener("支付遇到困难", new PayResultDialog.OnNegativeListener() {
					@Override
					public void onClick(PayResultDialog dialog) {
						dialog.dismiss();
					}
				}).show();
	}

	public abstract void paySusessed();

	public abstract void payCal();

	/**
	 * The dialog is passed on to cmtProduct so it is closed only after the server accepts the
	 * comment. On failure it stays open and the text can be sent again.
	 */
	public void toCmtProduct(final UserOrderInfo orderInfo) {
		final ProductCmtDialog cmtDialog = new ProductCmtDialog(this);
		cmtDialog
				.setSubmitListener(new ProductCmtDialog.OnSubmitListener() {
					@Override
					public void onClick(String content) {
						cmtProduct(orderInfo, content, cmtDialog);
					}
				});
		cmtDialog.show();
	}

	/**
	 * 评论商品
	 */
	private void cmtProduct(UserOrderInfo orderInfo, String content,
			final ProductCmtDialog cmtDialog) {
		if (orderInfo != null && orderInfo.itemList != null) {
			ProductCmtRequest request = new ProductCmtRequest();
			request.orderId = orderInfo.orderId;
			request.content = content;
			// The comment is attached to the product of the first order item only.
			request.productId = orderInfo.itemList.get(0).productId;
			mProgressDialog = ToolUtil.createProgressDialog(this, "请稍后,订单处理中...");
			mProgressDialog.show();
			HttpUtilNew.getInstance().post("product/comment/add", request,
					new HttpCallback() {
						@Override
						public void onSuccess(String content) {
							Logger.log("HttpUtilNew", content);
							try {
								JSONObject reponseJson = JSON
										.parseObject(content);
								ResponseCode code = JSON.parseObject(reponseJson.getString("responseCode"), ResponseCode.class);
								if ("00000".equals(code.code)) {
									showToast("评论成功");
									cmtSusessed();
									if (cmtDialog != null) {
										cmtDialog.cancel();
									}
								} else {
									showToast(code.message);
								}
							} catch (Exception e) {
								Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG)
										.show();
							}
						}

						@Override
						public void onNetError(int statusCode, String error) {
							Toast.makeText(mContext, error, Toast.LENGTH_LONG)
									.show();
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
	}

	public abstract void cmtSusessed();

	/**
	 * 确认订单
	 */
	public void confirmOrder(final UserOrderInfo orderInfo) {
		// The server side is the one-argument method. On success it calls the abstract no-argument
		// confirmOrder hook.
		if (orderInfo != null) {
			ChargeInfoRequest request = new ChargeInfoRequest();
			request.orderId = orderInfo.orderId;
			mProgressDialog = ToolUtil.createProgressDialog(this, "请稍后,订单处理中...");
			mProgressDialog.show();
			HttpUtilNew.getInstance().post("order/receipt", request,
					new HttpCallback() {
						@Override
						public void onSuccess(String content) {
							Logger.log("HttpUtilNew", content);
							try {
								JSONObject reponseJson = JSON
										.parseObject(content);
								ResponseCode code = JSON.parseObject(reponseJson.getString("responseCode"), ResponseCode.class);
								if ("00000".equals(code.code)) {
									showToast("您已确认收货");
									confirmOrder();
								} else {
									showToast(code.message);
								}
							} catch (Exception e) {
								Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG)
										.show();
							}
						}

						@Override
						public void onNetError(int statusCode, String error) {
							Toast.makeText(mContext, error, Toast.LENGTH_LONG)
									.show();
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
	}

	public abstract void confirmOrder();

	/**
	 * 取消订单
	 */
	protected void cancelOrderByNo(final UserOrderInfo orderInfo) {
		if (orderInfo != null) {
			ChargeInfoRequest request = new ChargeInfoRequest();
			request.orderId = orderInfo.orderId;
			mProgressDialog = ToolUtil.createProgressDialog(this, "请稍后,订单处理中...");
			mProgressDialog.show();
			// Posts to "order/close". calOrder runs only when the response code is "00000".
			HttpUtilNew.getInstance().post("order/close", request,
					new HttpCallback() {
						@Override
						public void onSuccess(String content) {
							Logger.log("HttpUtilNew", content);
							try {
								JSONObject reponseJson = JSON
										.parseObject(content);
								ResponseCode code = JSON.parseObject(reponseJson.getString("responseCode"), ResponseCode.class);
								if ("00000".equals(code.code)) {
									showToast("订单取消成功");
									calOrder();
								} else {
									showToast(code.message);
								}
							} catch (Exception e) {
								Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG)
										.show();
							}
						}

						@Override
						public void onNetError(int statusCode, String error) {
							Toast.makeText(mContext, error, Toast.LENGTH_LONG)
									.show();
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

	}

	public abstract void calOrder();
}
