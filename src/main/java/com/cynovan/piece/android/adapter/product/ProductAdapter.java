/*
 * Shows products as rows with image, title, price and a like button, and lets a logged-in user
 * like or unlike a product from the list. getView binds each row and tags its like button with the
 * row's holder. A tap on that button reaches onClick and then likeAction, which reads the holder
 * back from the tag. likeAction posts the opposite of the product's current like state; on a
 * success code it updates both the product's isLike flag and the button icon, so later binds show
 * the new state.
 */
package com.cynovan.piece.android.adapter.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.adapter.MyListBaseAdapter;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.product.ProductInfo;
import com.cynovan.piece.android.modle.user.LikeRequest;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ProductAdapter extends MyListBaseAdapter implements View.OnClickListener {
	List<ProductInfo> list;
  
    public ProductAdapter(Context mContext, List<ProductInfo> list) {
    	super(mContext);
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
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.product_item_for_topic, null);
			mViewHolder = new ViewHolder();
			mViewHolder.itemName = (TextView) convertView.findViewById(R.id.t_item_content);
			mViewHolder.itemPrice = (TextView)convertView.findViewById(R.id.t_item_price);
			mViewHolder.itemImageView = (ImageView) convertView.findViewById(R.id.t_item_pic);
			mViewHolder.likeBtn = (ImageButton) convertView.findViewById(R.id.like_btn);
			//设置大小
			int lpWidth = ToolUtil.getScreenWidth((Activity)mContext) - ToolUtil.dp2px(mContext, 30);
			mViewHolder.itemImageView.setLayoutParams(new LinearLayout.LayoutParams(lpWidth/2,lpWidth/2));
			mViewHolder.likeBtn.setOnClickListener(this);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		ProductInfo info = list.get(position);
		mViewHolder.itemName.setText(info.title);
		// Prices are held in hundredths, so a price of 1999 reaches toPrice as 19.99. A zero price
		// falls back to priceDollar, shown with a dollar sign.
		if (info.price != 0) {
			mViewHolder.itemPrice.setText("￥" + ToolUtil.toPrice(info.price * 0.01));
		} else {
			mViewHolder.itemPrice.setText("$" + ToolUtil.toPrice(info.priceDollar * 0.01));
		}
		ImageManager2.from(mContext).displayImage(mViewHolder.itemImageView, info.mainImg, R.drawable.pic_def_320);
		if (info.isLike) {
			//喜欢了
			mViewHolder.likeBtn.setImageResource(R.drawable.like_selected);
		} else {
			//没喜欢
			mViewHolder.likeBtn.setImageResource(R.drawable.like);
		}
		mViewHolder.info = info;
		// Set again on every bind, so a recycled button carries the holder of the product it now
		// shows.
		mViewHolder.likeBtn.setTag(mViewHolder);
		return convertView;
	}

	final class ViewHolder {
		ImageView itemImageView;
		TextView  itemName;
		TextView  itemPrice;
		ProductInfo info;
		ImageButton likeBtn;
	}
	
	public void likeAction(View v) {
		// Expects v to be a like button tagged in getView; the holder and product are kept final
		// here for use in the async callback.
		final ViewHolder mViewHolder = (ViewHolder)v.getTag();
		final  ProductInfo info = mViewHolder.info;
		// Without a login no request is sent; the user gets a toast and LoginActivity is started.
		if (!UserInfoMannage.getInstance().hasLogined()) {
			Toast.makeText(mContext, "请登录", Toast.LENGTH_LONG).show();
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
		} else {
			//统计喜欢商品次数
			MobclickAgent.onEvent(mContext, "android_product_like1",info.title);
			final LikeRequest request = new LikeRequest();
			request.objectId = info.id;
			// The request asks for the opposite of the current state, so a liked product sends
			// like = false.
			request.type = 0;
			if (info.isLike) {
				request.like = false;
			} else {
				request.like = true;
			}
			HttpUtilNew.getInstance().post("collect/like", request, new HttpCallback() {
				@Override
                public void onSuccess(String responseContent) {
				try {
					JSONObject jsonObject=JSON.parseObject(responseContent);
		            // The reply must hold a responseCode field whose JSON parses to a
		            // ResponseCode; any exception while parsing ends in the parse-error toast.
		            ResponseCode code = JSON.parseObject(jsonObject.getString("responseCode"), ResponseCode.class);
		            // Only code "00000" sets the state and icon; any other code shows the
		            // server's message and leaves both unchanged.
		            if ("00000".equals(code.code)) {
		            	// The branch follows what this request asked for, so two quick taps that
		            	// both asked to like leave the item liked, as on the server.
		            	if (!request.like) {
		            		Toast.makeText(mContext, "取消喜欢成功", Toast.LENGTH_LONG).show();
		            		info.isLike = false;
		            		mViewHolder.likeBtn.setImageResource(R.drawable.like);
						} else {
							Toast.makeText(mContext, "喜欢成功", Toast.LENGTH_LONG).show();
							info.isLike = true;
							mViewHolder.likeBtn.setImageResource(R.drawable.like_selected);
						}
		            } else {
			            Toast.makeText(mContext, code.message, Toast.LENGTH_LONG).show();
		            }
				} catch (Exception e) {
					Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG).show();
			    } 
           }
			
			@Override
            public void onNetError(int statusCode, String errorMessage) {
				 // A network failure only shows a toast; isLike and the icon stay as they were.
				 Toast.makeText(mContext, "网络异常", Toast.LENGTH_LONG).show();
           }
		});
	 }
	
	}

	@Override
	public void onClick(View v) {
		// Only taps on the like button do anything; other ids fall through.
		switch (v.getId()) {
			case R.id.like_btn:
				likeAction(v);
				break;
		}
	}
	


}
