/*
 * List adapter for the user's orders. Each row shows the first item of the order (image, title,
 * price, size, colour, quantity), plus a status line and an action button chosen by order status.
 * The adapter itself is the click listener for every action button. Each button's tag carries its
 * row's holder, and the holder's info is replaced on every bind, so a tap acts on the order
 * currently shown even after the row is recycled. The actions are handed to OrderCenterActivity,
 * so the context given to the constructor must be that activity.
 */
package com.cynovan.piece.android.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.order.OrderCenterActivity;
import com.cynovan.piece.android.modle.order.OrderItemList;
import com.cynovan.piece.android.modle.order.UserOrderInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.image.ImageManager2;

import java.util.List;

public class UserOrderAdapter extends BaseAdapter implements View.OnClickListener{

	private Context mContext;
	private List<UserOrderInfo> list;
	private int type;
	
	public UserOrderAdapter(Context mContext,int type,List<UserOrderInfo> list) {
		this.mContext = mContext;
		this.type = type;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_order_list_item, null);
			mViewHolder.productImage = (ImageView) convertView.findViewById(R.id.o_product_image);
			mViewHolder.productName = (TextView) convertView.findViewById(R.id.o_produt_name);
			mViewHolder.productPrice = (TextView) convertView.findViewById(R.id.o_product_price);
			mViewHolder.productSize = (TextView) convertView.findViewById(R.id.o_product_size);
			mViewHolder.productColor = (TextView) convertView.findViewById(R.id.o_product_color);
			mViewHolder.productAmout = (TextView) convertView.findViewById(R.id.o_product_amout);
			mViewHolder.orderActionTextView = (TextView) convertView.findViewById(R.id.order_action);
			mViewHolder.o_order_status = (TextView) convertView.findViewById(R.id.o_order_status);
			// The listener is attached once at inflation; which order a tap belongs to comes from
			// the tag set at the end of getView.
			mViewHolder.orderActionTextView.setOnClickListener(this);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		UserOrderInfo info = list.get(position);
		// Only the first item is shown, so itemList must hold at least one entry or get(0) throws
		// IndexOutOfBoundsException.
		OrderItemList pItemList = info.itemList.get(0);
		ImageManager2.from(mContext).displayImage(mViewHolder.productImage,pItemList.mainImg, R.drawable.pic_def_640);
		mViewHolder.productName.setText(pItemList.title);
		// The stored price is scaled by 0.01 before ToolUtil.toPrice, so 1999 is passed as roughly
		// 19.99, then prefixed with the yuan sign.
		mViewHolder.productPrice.setText("￥" + ToolUtil.toPrice(pItemList.price * 0.01));
		mViewHolder.productSize.setText(ToolUtil.getSkuInfoSize(pItemList.skuProperty));
		mViewHolder.productColor.setText(ToolUtil.getSkuInfoColor(pItemList.skuProperty));
		// Quantity label followed by the item count.
		mViewHolder.productAmout.setText("数量：" + pItemList.num);
		
		// Must be set before changeOrderStatus, which reads the order from the holder rather than
		// taking it as a parameter.
		mViewHolder.info = info;
		
		changeOrderStatus(mViewHolder);
		
		// The tag is re-set on every bind, so orderAction always gets this row's holder and its
		// current order.
		mViewHolder.orderActionTextView.setTag(mViewHolder);
		
		return convertView;
	}
	
	/**
	 * 订单
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_action:
			orderAction(v);
			break;
		}
	}
	
	/**
	 * 要对订单进行的操作
	 */
	private void orderAction(View v){
		ViewHolder mViewHolder = (ViewHolder) v.getTag();
		UserOrderInfo info = mViewHolder.info;
		// Only statuses 1, 3 and 4 have an action: pay, confirm receipt and comment. Any other
		// status does nothing, and changeOrderStatus hides the button for 2, 5, 6 and 7.
		switch (info.status) {
		case 1:
			((OrderCenterActivity)mContext).toPayAction(info);
			break;
		case 3:
			((OrderCenterActivity)mContext).confirmOrder(info);
			break;
		case 4:
			((OrderCenterActivity)mContext).toCmtProduct(info);
			break;
		}
	}
	
	/**
	 * 根据订单状态设置操作按钮和状态文字
	 * @param mViewHolder
	 */
	private void changeOrderStatus(ViewHolder mViewHolder){
		UserOrderInfo info = mViewHolder.info;
		// A null order leaves every view as it was.
		if(info != null){
			int status = info.status;
			switch (status) {
			// Status 1 (awaiting payment): the go-pay text is shown on both the button and the
			// status line.
			case 1:
				mViewHolder.orderActionTextView.setVisibility(View.VISIBLE);
				mViewHolder.orderActionTextView.setText("去付款");
				mViewHolder.o_order_status.setText("去付款");
				break;
			case 2:
				// Each case sets the button's visibility, so a recycled row never keeps the
				// previous order's button. A status outside 1–7 matches no case and keeps both
				// texts from the previous bind.
				mViewHolder.orderActionTextView.setVisibility(View.GONE);
				mViewHolder.o_order_status.setText("待发货，请耐心等待");
				break;
			// Status 3 (shipped): the button offers to confirm receipt.
			case 3:
				mViewHolder.orderActionTextView.setVisibility(View.VISIBLE);
				mViewHolder.orderActionTextView.setText("确认收货");
				mViewHolder.o_order_status.setText("订单已发货，请注意查收");
				break;
			// Status 4 (completed): the button offers to leave a review.
			case 4:
				mViewHolder.orderActionTextView.setVisibility(View.VISIBLE);
				mViewHolder.orderActionTextView.setText("去评价");
				mViewHolder.o_order_status.setText("订单已完成，请去评价");
				break;
			case 5:
				mViewHolder.orderActionTextView.setVisibility(View.GONE);
				mViewHolder.o_order_status.setText("订单已完成");
				break;
			case 6:
				// For 6 and 7 the button text is set but the button is hidden, so only the closed
				// or in-service status line is visible.
				mViewHolder.orderActionTextView.setVisibility(View.GONE);
				mViewHolder.orderActionTextView.setText("去评价");
				mViewHolder.o_order_status.setText("订单已关闭");
				break;
			case 7:
				mViewHolder.orderActionTextView.setVisibility(View.GONE);
				mViewHolder.orderActionTextView.setText("去评价");
				mViewHolder.o_order_status.setText("客服处理中");
				break;
			}
		}
	}
 
	/**
	 * Besides the views, the holder keeps the order bound to the row, which the action button's
	 * click reads back.
	 */
	class ViewHolder {
		ImageView productImage;
		TextView productName,productPrice,productSize,productColor,productAmout;
		TextView orderActionTextView,o_order_status;
		UserOrderInfo info;
	}
	
}
