/*
 * Binds one product card: a square image sized from the screen width, the name, the price, and a
 * like button that toggles the product's liked state on the server. A tap on the button goes
 * through onClick to likeAction. A logged-out user is sent to sign in; otherwise likeAction posts
 * a like or unlike request and updates the model and icon only after the server confirms.
 */
package com.cynovan.piece.android.adapter.holder.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.product.ProductInfo;
import com.cynovan.piece.android.modle.user.LikeRequest;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.umeng.analytics.MobclickAgent;

public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	
	public ProductInfo info;
	public Context mContext;
	public TextView itemName;
	public TextView itemPrice;
	public ImageView itemImageView;
	public ImageButton likeBtn;
	
	public ProductViewHolder(View convertView,Context mContext) {
		super(convertView);
		this.mContext=mContext;
		itemName=(TextView) convertView.findViewById(R.id.t_item_content);
		itemPrice=(TextView) convertView.findViewById(R.id.t_item_price);
		itemImageView=(ImageView) convertView.findViewById(R.id.t_item_pic);
		likeBtn=(ImageButton) convertView.findViewById(R.id.like_btn);
		// Usable width is the screen width minus 30 dp, and the image takes half of it on each
		// side. A 1080 px screen at 3x density gives (1080 - 90) / 2 = 495 px. The context must be
		// an Activity for the cast.
		int lpWidth=ToolUtil.getScreenWidth((Activity) mContext)-ToolUtil.dp2px(mContext, 30);
		itemImageView.setLayoutParams(new LinearLayout.LayoutParams(lpWidth/2, lpWidth/2));
		likeBtn.setOnClickListener(this);
		// The row's root view carries this holder as its tag.
		convertView.setTag(this);
	}

	public void likeAction(View v){
		// The holder and product are taken from the clicked view's tag rather than from this
		// instance. That tag must therefore hold a ProductViewHolder whose info has been set.
		final ProductViewHolder mViewHolder=(ProductViewHolder) v.getTag();
		final ProductInfo info = mViewHolder.info;
		// A logged-out user gets a "please log in" toast and the login screen, and no request is
		// sent.
		if(!UserInfoMannage.getInstance().hasLogined()){
			Toast.makeText(mContext, "请登录", Toast.LENGTH_LONG).show();
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
		}else{
			MobclickAgent.onEvent(mContext, "android_product_like1", info.title);
			final LikeRequest request = new LikeRequest();
			request.objectId=info.id;
			request.type=0;
			// The request always asks for the opposite of the current liked state.
			if (info.isLike) {
				// 取消喜欢
				request.like=false;
			}else{
                // 喜欢
				request.like=true;
			}
			HttpUtilNew.getInstance().post("collect/like", request, new HttpCallback() {
				@Override
				public void onSuccess(String responseContent) {
					try { 
						JSONObject json=JSON.parseObject(responseContent);
						ResponseCode code=JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
						// Only the code 00000 counts as success, and only then do the liked flag
						// and the icon flip. A rejected request leaves both unchanged and shows
						// the server's message instead.
						if("00000".equals(code.code)){
							if (info.isLike) {
								Toast.makeText(mContext, "取消喜欢成功", Toast.LENGTH_LONG).show();
								info.isLike=false;
								mViewHolder.likeBtn.setImageResource(R.drawable.like);
							}else{
								Toast.makeText(mContext, "喜欢成功", Toast.LENGTH_LONG).show();
								info.isLike=true;
								mViewHolder.likeBtn.setImageResource(R.drawable.like_selected);
							}
						}else{
							Toast.makeText(mContext, code.message, Toast.LENGTH_LONG).show();
						}
	    			}catch(Exception e){
	    				Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG).show();
	    			}
				}
				@Override
				public void onNetError(int statusCode, String errorMessage) {
					// A network failure only shows a toast and changes neither the model nor the
					// icon.
					Toast.makeText(mContext, "网络异常", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.like_btn:
			likeAction(v);
			break;
		default:
			break;
		}
	}
}
