/*
 * Adapter for a two-column grid of ProductInfo items that sizes each image to the column width
 * with the item's aspect ratio and toggles likes through a server call. getView inflates and
 * caches rows; the adapter listens to every like button, whose tag holds the row's holder so
 * likeAction can reach its ProductInfo. addItemLast appends and addItemTop replaces the list
 * contents, and neither notifies the view. A like request changes info.isLike and the icon only
 * after the server answers.
 */
package com.cynovan.piece.android.adapter;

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

public class StaggeredAdapter extends MyListBaseAdapter implements View.OnClickListener{

	private List<ProductInfo> list;
	/**
	 * Column width in pixels, computed when a row is first inflated and shared by every row's
	 * image.
	 */
	int lpWidth;

	public StaggeredAdapter(Context mContext, List<ProductInfo> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.product_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.itemName = (TextView) convertView
					.findViewById(R.id.t_item_content);
			mViewHolder.itemPrice = (TextView) convertView
					.findViewById(R.id.t_item_price);
			mViewHolder.itemImageView = (ImageView) convertView
					.findViewById(R.id.t_item_pic);
			mViewHolder.likeBtn = (ImageButton) convertView.findViewById(R.id.like_btn);
			mViewHolder.mainView = convertView.findViewById(R.id.main_view);
			
			// two columns, minus the gap between them
			lpWidth = (ToolUtil.getScreenWidth((Activity) mContext)-ToolUtil.dp2px(mContext, 10))/2;
			
			mViewHolder.likeBtn.setOnClickListener(this);
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		ProductInfo info = list.get(position);
		mViewHolder.itemName.setText(info.title);
		// Any nonzero price, negative included, is shown with the yuan sign; zero falls back to
		// priceDollar.
		if(info.price!=0){
			mViewHolder.itemPrice.setText("￥"+ ToolUtil.toPrice(info.price * 0.01));
		}else{
			mViewHolder.itemPrice.setText("$"+ ToolUtil.toPrice(info.priceDollar * 0.01));
		}
		
		// info.image must not be null here.
		int h = info.image.height;
		int w = info.image.width;
		
		// A zero side is treated as 640: with lpWidth 525 a 0 by 0 image becomes 525 by 525, and a
		// 400 by 800 image gives scale 1.3125 and height 1050.
		if (h == 0) {
			h = 640;
		}
		if (w == 0) {
			w = 640;
		}
		float scale = (float) lpWidth / w;
		float scaledHeight = h * scale;
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				lpWidth, (int) scaledHeight);
			
		mViewHolder.itemImageView.setLayoutParams(layoutParams);
		
		// Set on both branches because a recycled row may show the previous item's liked state.
		if(info.isLike){
			mViewHolder.likeBtn.setImageResource(R.drawable.like_selected);
		}else{
			mViewHolder.likeBtn.setImageResource(R.drawable.like);
		}

		ImageManager2.from(mContext)
				.displayImage(mViewHolder.itemImageView, info.mainImg,
						R.drawable.pic_def_320);

		mViewHolder.info = info;
		// The tag is how likeAction finds this row's ProductInfo.
		mViewHolder.likeBtn.setTag(mViewHolder);

		return convertView;
	}
	
	class ViewHolder{
		ImageView itemImageView;
		TextView itemName;
		TextView itemPrice;
		ImageButton likeBtn;
		ProductInfo info;
		View mainView;
	}
	
	/**
	 * Only changes the list; the caller must call notifyDataSetChanged for the grid to show the
	 * new items.
	 */
	public void addItemLast(List<ProductInfo> datas) {
        list.addAll(datas);
    }

    public void addItemTop(List<ProductInfo> datas) {
        list.clear();
        list.addAll(datas);
    }
    
    /**
     * Logs an analytics event first, then sends users who are not logged in to the login screen
     * without any request. Otherwise it asks the server for the opposite of the current isLike.
     */
    public void likeAction(View v){
    	
    	final ViewHolder mViewHolder = (ViewHolder) v.getTag();
    	final ProductInfo info = mViewHolder.info;
    	
    	MobclickAgent.onEvent(mContext, "android_product_like", info.title);
    	if(!UserInfoMannage.getInstance().hasLogined()){
    		Toast.makeText(mContext, "请登录", Toast.LENGTH_LONG).show();
    		mContext.startActivity(new Intent(mContext,LoginActivity.class));
    		return;
    	}
    	
    	final LikeRequest request = new LikeRequest();
    	
    	request.objectId = info.id;
    	if(info.isLike){
    		request.like = false;
    	}else{
    		request.like = true;
    	}
    	    	
    	// The holder, info and request are captured by the callback, which updates them when the
    	// response arrives.
    	HttpUtilNew.getInstance().post("collect/like", request, new HttpCallback() {
			
			@Override
			public void onSuccess(String responseContent) {

				try{
					JSONObject resultJson = JSON.parseObject(responseContent);
					
					ResponseCode code = JSON.parseObject(resultJson.getString("responseCode"), ResponseCode.class);
					// Only response code "00000" sets info.isLike and the icon, to the state this
					// request asked for. Other codes show the server's message and leave the state
					// as it was.
					if("00000".equals(code.code)){
						if(!request.like){
							Toast.makeText(mContext, "取消喜欢成功", Toast.LENGTH_LONG).show();
							info.isLike = false;
							mViewHolder.likeBtn.setImageResource(R.drawable.like);
						}else{
							Toast.makeText(mContext, "喜欢成功", Toast.LENGTH_LONG).show();
							info.isLike = true;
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
				Toast.makeText(mContext, "网络异常", Toast.LENGTH_LONG).show();
			}
		});
    }

	/**
	 * Clicks from every like button set up in getView arrive here and are routed by view id.
	 */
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
