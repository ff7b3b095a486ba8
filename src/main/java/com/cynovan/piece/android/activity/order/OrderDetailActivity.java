/*
 * Displays one order's details and lets the user act on it according to its numeric status.
 * getParentData builds the order from the intent extras. initData then posts "order/detail" with
 * its orderId. A successful reply is stored in detialInfo, which setUI, changeOrderStatus and
 * setAddress turn into views. The click handlers read detialInfo.status, so they depend on a
 * successful load. The confirmOrder, calOrder and cmtSusessed callbacks change that status locally
 * and redraw the status views without reloading.
 */
package com.cynovan.piece.android.activity.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BasePayActivity;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.order.OrderDetialInfo;
import com.cynovan.piece.android.modle.order.OrderDetialRequest;
import com.cynovan.piece.android.modle.order.OrderItemList;
import com.cynovan.piece.android.modle.order.OrderShipping;
import com.cynovan.piece.android.modle.order.UserOrderInfo;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.util.image.ImageManager2;

import org.bramenix.circularprogress.CircularProgressView;

public class OrderDetailActivity extends BasePayActivity{
	
	
	private View mainView;
	private ImageView productImage;
	private TextView productName;
	private TextView productPrice;
	private TextView productSize;
	private TextView productColor;
	private TextView productAmout;
	
	private View orderBottomView;
	private TextView o_order_status;
	private TextView paySussesedFlag;
	private Button payActionBtn;
	private Button closeButton;

	private TextView addressName;
	private TextView addressMobile;
	private TextView addressDetial;
	private TextView updataAddressTextView;

	private View orderActionView;
	private TextView expressBtn;
	private View callPhoneBtn;
	
	private TextView alpayTextView;
	private TextView orderNOTextView;
	private TextView orderTimeTextView;
	
	/**
	 * Order handed over by the caller. It is either parsed from the "info" JSON extra or built
	 * holding only the "orderId" extra. It supplies the request id, a fallback item list, and the
	 * argument to the pay, cancel, confirm and comment actions.
	 */
	private UserOrderInfo info;
	/**
	 * Set only from a successful "order/detail" reply. Its status field chooses which buttons and
	 * texts show, and the callbacks at the end of the class rewrite it.
	 */
	private OrderDetialInfo detialInfo;
	private OrderItemList orderItem;
	/**
	 * Shipping part of the detail reply, which setAddress reads.
	 */
	private OrderShipping orderShipping;
	
	private int paymentType = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_orederdetail_layout);
		// The order of these calls matters. initData reads info, which getParentData sets, and its
		// reply handler writes into the views that initView looks up.
		getParentData();
		initView();
		initData();
	}
	
	private void initView() {
		initTopTile();
		leftBtn.setVisibility(View.VISIBLE);
		setTopTitleText("订单详情");
	    mCircularProgressView = (CircularProgressView) findViewById(R.id.mCircularProgressView);
	    mainView = findViewById(R.id.main_view);
	    
	    productImage = (ImageView) findViewById(R.id.o_product_image);
	    productName = (TextView) findViewById(R.id.o_produt_name);
	    productPrice = (TextView) findViewById(R.id.o_product_price);
	    productSize = (TextView) findViewById(R.id.o_product_size);
	    productColor = (TextView) findViewById(R.id.o_product_color);
	    productAmout = (TextView) findViewById(R.id.o_product_amout);
	    
	    o_order_status = (TextView) findViewById(R.id.o_order_status);
	    paySussesedFlag = (TextView) findViewById(R.id.pay_sussesed_flag);
	    payActionBtn = (Button) findViewById(R.id.to_pay_btn);
	    closeButton = (Button) findViewById(R.id.close_order_btn);

	    addressName = (TextView) findViewById(R.id.o_addres_username);
	    addressMobile = (TextView) findViewById(R.id.o_addres_moblie);
	    addressDetial = (TextView) findViewById(R.id.o_addres_detial);
	    updataAddressTextView = (TextView) findViewById(R.id.chager_address); 
	    
	    orderActionView = findViewById(R.id.order_action_view);
	    expressBtn = (TextView) findViewById(R.id.express_btn);
	    callPhoneBtn = findViewById(R.id.call_phone_btn);
	    orderBottomView = findViewById(R.id.order_bottom_view);
	    alpayTextView = (TextView) findViewById(R.id.alipay);
	    
	    // The change-address link is always hidden on this screen.
	    updataAddressTextView.setVisibility(View.GONE);
	    
	    orderTimeTextView = (TextView) findViewById(R.id.o_order_time);
	    orderNOTextView = (TextView) findViewById(R.id.o_order_id);
	    
	    
	    payActionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts on the status of the loaded detail, which the confirm, cancel and comment
				// callbacks update. Statuses other than 1, 3 and 4 do nothing.
				if(detialInfo.status == 1 ){  //1. 去付款
					 getChargeByNo(info);  
				}else if(detialInfo.status == 4 ){  //4.去评论
					toCmtProduct(info);
				}else if(detialInfo.status == 3 ){  //3.确认收货
					confirmOrder(info);
				}
			}
		});
	        // Only an unpaid order (status 1) can be cancelled from here. Other statuses ignore
	        // the tap.
	        closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(detialInfo.status == 1 ){  //1.取消订单
					cancelOrderByNo(info);
				}
			}
		});
	    expressBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(OrderDetailActivity.this,OrderExpressActivity.class);
					// The same extra keys are read back by OrderExpressActivity.getParentData.
					intent.putExtra("shippingCode", detialInfo.shippingCode);
					intent.putExtra("shippingName", detialInfo.shippingName);
					startActivity(intent);
			}
		});
	    callPhoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				    // Any exception while starting the call, such as a missing call permission for
				    // ACTION_CALL, ends in a toast instead of a crash.
				    try {
				        Intent intent = new Intent();
				        intent.setAction(Intent.ACTION_CALL);
				        intent.setData(Uri.parse("tel:" + "0200000000"));
				        startActivity(intent);
				      } catch (Exception e) {
				        showToast("拨打电话失败");
				      }
			}
		});
	 
	  }
	
	/**
	 * Fills the payment method, status views, order number, order time and the first ordered item
	 * from detialInfo. It does nothing until a detail has loaded.
	 */
	private void setUI(){
		if(detialInfo != null){
			OrderItemList orderItem = null;
			// The item list from the detail reply is preferred, with the caller's info as
			// fallback. Only the first item is shown. If neither list exists, orderItem stays null
			// and the product views keep their layout defaults.
			if(detialInfo.itemList == null){
				if(info.itemList != null)
					orderItem = info.itemList.get(0);
			}else{
				orderItem = detialInfo.itemList.get(0);
			}
			// Codes 2, 3 and 1 each pick a matching drawable and label. Any other code leaves the
			// payment view as laid out.
			switch (detialInfo.paymentType) {
			case 2:
				alpayTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wxpay_on, 0, 0);
				alpayTextView.setText("微信");
				break;
			case 3:
				alpayTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.upay_on, 0, 0);
				alpayTextView.setText("银联");
				break;
			case 1:
				alpayTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.alipay_on, 0, 0);
				alpayTextView.setText("支付宝");
				break;
			}
		changeOrderStatus();
		orderNOTextView.setText("订单号："+detialInfo.orderId);
		// The order-time label is filled from closeTime.
		orderTimeTextView.setText("下单时间："+ToolUtil.toDataStringForOrder(detialInfo.closeTime));
		
		if(orderItem != null){
			ImageManager2.from(mContext).displayImage(productImage, orderItem.mainImg, R.drawable.pic_def_640);
			productName.setText(orderItem.title);
			// Prices are held in hundredths. For example, 12990 becomes 129.9 before
			// ToolUtil.toPrice formats it behind the currency sign.
			productPrice.setText("￥"+ToolUtil.toPrice(orderItem.price * 0.01));
			productSize.setText(ToolUtil.getSkuInfoSize(orderItem.skuProperty));
			productColor.setText(ToolUtil.getSkuInfoColor(orderItem.skuProperty));
			productAmout.setText("数量："+orderItem.num);
			}
		}
		
	}
	
	@Override
	public void onRightBtnClick() {}
	
	/**
	 * The "type" extra defaults to 1, meaning a full order as JSON. If parsing fails, the
	 * exception is swallowed and info stays null, so initData then sends nothing. Any other type
	 * builds a bare order from the "orderId" extra.
	 */
	private void getParentData(){
		String jsonString = getIntent().getStringExtra("info");
		int dataType = getIntent().getIntExtra("type", 1);
		if(dataType == 1){
			try{
			 info = JSON.parseObject(jsonString,UserOrderInfo.class);
			}catch (Exception e) {}
			
		}else{
			 String orderId = getIntent().getStringExtra("orderId");
			 info = new UserOrderInfo();
			 info.orderId = orderId;
		}
	}

	/**
	 * Shows the spinner and sets loadingNextPage for the lifetime of the request. onFinish hides
	 * the spinner and clears the flag again. Without a network it only shows a toast.
	 */
	protected void initData() {
		if(info != null){
		        if (ToolUtil.isConnectToNetwork(mContext)) {
		          mCircularProgressView.setVisibility(View.VISIBLE);
		          loadingNextPage = true;
		          OrderDetialRequest request = new OrderDetialRequest();
		          request.orderId = info.orderId;
		          HttpUtilNew.getInstance().post("order/detail", request, new HttpCallback() {
		            @Override
		            public void onSuccess(String responseContent) {
		              Logger.log("HttpUtilNew", responseContent);
		              try {
		                JSONObject json = JSON.parseObject(responseContent);
		                ResponseCode code = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
		                // "00000" is the success code. On any other code, detialInfo and the views
		                // stay untouched and the server's message is shown.
		                if ("00000".equals(code.code)) {
		                  // The whole body, not a nested field, is mapped onto OrderDetialInfo.
		                  // Its fields therefore come from the top level of the reply.
		                  detialInfo = JSON.parseObject(responseContent, OrderDetialInfo.class);
		                  orderShipping = detialInfo.shipping;
		                  mainView.setVisibility(View.VISIBLE);
		                  // An exception thrown while filling the views is caught below as well
		                  // and reported as a parse error.
		                  setUI();
		                  setAddress();
		                } else {
		                  showToast(code.message);
		                }
		              } catch (Exception e) {
		                showToast("解析异常");
		              }
		            }
		
		            @Override
		            public void onNetError(int statusCode, String errorMessage) {
		              showToast(errorMessage);
		            }
		
		            @Override
		            public void onFinish() {
		              super.onFinish();
		              mCircularProgressView.setVisibility(View.GONE);
		              loadingNextPage = false;
		            }
		          });
		        } else {
		          showToast("网络未连接，请检查网络是否连接再重试");
		        }
		}
	}
	
	private void setAddress(){
		// A reply without shipping leaves the address views as laid out.
		if(orderShipping != null){
			addressName.setText(orderShipping.name);
			addressMobile.setText(orderShipping.mobile);
			addressDetial.setText(ToolUtil.getAddressDetial(orderShipping));
		}
	}
	
		//根据订单状态显示view
	private void  changeOrderStatus(){
		// Guards the callbacks below, which could arrive before a detail has loaded.
		if(detialInfo == null){
			return;
		}
		
		// Each case sets only some views, and anything it does not touch keeps its previous state.
		// For example, moving from 3 to 4 through confirmOrder leaves orderActionView visible from
		// case 3. Statuses outside 1 to 7 change nothing.
		switch (detialInfo.status) {
	     case 1:        //1.未支付
	    	 orderActionView.setVisibility(View.GONE);
		     payActionBtn.setVisibility(View.VISIBLE);
		     orderBottomView.setVisibility(View.VISIBLE);
		     payActionBtn.setText("去付款");
		     o_order_status.setText("去付款");
	         break;
         case 7:       //7.客服处理
        	 // The button is hidden, so the text set on the next line is not seen.
        	 payActionBtn.setVisibility(View.GONE);
        	 payActionBtn.setText("去评价");
        	 o_order_status.setText("客服处理中");
        	 break;
	     case 2:     //2.已支付
	    	 paySussesedFlag.setVisibility(View.VISIBLE);
		     orderBottomView.setVisibility(View.GONE);
		     payActionBtn.setVisibility(View.GONE);
		     o_order_status.setText("待发货，请耐心等待");
		     break;
	     case 3:   //3.已发货
	    	 paySussesedFlag.setVisibility(View.VISIBLE);
		     orderActionView.setVisibility(View.VISIBLE);
		     orderBottomView.setVisibility(View.GONE);
		     payActionBtn.setVisibility(View.VISIBLE);
		     closeButton.setVisibility(View.GONE);
		     payActionBtn.setText("确认收货");
		     o_order_status.setText("订单已发货，请注意查收");
		     // This later call overrides the GONE set earlier in this case. The bottom bar
		     // therefore ends up visible for shipped orders.
		     orderBottomView.setVisibility(View.VISIBLE);
		     break;
	     case 4:  //4. 待评价
	    	 paySussesedFlag.setVisibility(View.VISIBLE);
		     payActionBtn.setVisibility(View.VISIBLE);
		     payActionBtn.setText("去评价");		    
		     o_order_status.setText("订单已完成，请去评价");
		     orderBottomView.setVisibility(View.VISIBLE);
		     closeButton.setVisibility(View.GONE);
		     break;
	     case 5:     //5.已评价
	    	 paySussesedFlag.setVisibility(View.VISIBLE);
		     payActionBtn.setVisibility(View.GONE);
		     o_order_status.setText("订单已完成");
		     orderBottomView.setVisibility(View.GONE);
		     break;
	     case 6:     //6. 订单已关闭
	    	 // The hidden pay button keeps the close button as the bar's remaining control, and
	    	 // its text now shows the closed state.
	    	 payActionBtn.setVisibility(View.GONE);
		     payActionBtn.setText("去评价");
		     o_order_status.setText("订单已关闭");
		     orderBottomView.setVisibility(View.VISIBLE);
		     closeButton.setText("订单已关闭");
		     break;
	     }
	}


	/**
	 * Payment result callbacks leave this screen unchanged.
	 */
	@Override
	public void paySusessed() {}

	@Override
	public void payCal() {}

	@Override
	public void confirmOrder() {
		// Moves the order to "awaiting comment" locally. No new detail request is made, so the
		// status shown is the local one.
		detialInfo.status = 4;
		changeOrderStatus();
		
	}

	@Override
	public void calOrder() {
		// Marks the order closed (6) locally and redraws the status views.
		detialInfo.status = 6;
		changeOrderStatus();
	}

	@Override
	public void cmtSusessed() {
		// Marks the order as commented (5), which hides the pay button and the bottom bar.
		detialInfo.status = 5;
		changeOrderStatus();
	}
}
