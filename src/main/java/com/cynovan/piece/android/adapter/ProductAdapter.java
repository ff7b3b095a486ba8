/*
 * Binds a list of ProductInfo items to list rows that show a title, a price, an image and a like
 * button, and sends like or unlike requests for a row. getView inflates a row only when no
 * recycled view is given, caches its child views in a ViewHolder, and tags the like button with
 * that holder. The adapter is the click listener for every like button, so onClick reaches
 * likeAction, which gets the row's product back through the button's tag. likeAction asks for the
 * opposite of the current like state, and a successful reply updates both the model and the icon.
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
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ProductAdapter extends MyListBaseAdapter implements View.OnClickListener{
    
    /**
     * The caller's list is stored as given, and getCount, getItem and getView read it directly, so
     * it must not be null.
     */
    List<ProductInfo> list;
    

    public ProductAdapter(Context mContext, List<ProductInfo> list) {
        super(mContext);
        this.list = list;
        initOptions(R.drawable.pic_def_320);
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
        // The id is only the position, so it is not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.product_item_for_topic, null);
            mViewHolder = new ViewHolder();
            mViewHolder.itemName = (TextView) convertView.findViewById(R.id.t_item_content);
            mViewHolder.itemPrice = (TextView) convertView.findViewById(R.id.t_item_price);
            mViewHolder.itemImageView = (ImageView) convertView.findViewById(R.id.t_item_pic);
            mViewHolder.likeBtn = (ImageButton) convertView.findViewById(R.id.like_btn);
            // The image is made square, at half of the screen width less 30dp. For example, on a
            // 1080px screen at density 3, 30dp is 90px, so lpWidth is 990 and each side is 495px.
            // mContext must be an Activity or this cast fails.
            int lpWidth = ToolUtil.getScreenWidth((Activity)mContext)-ToolUtil.dp2px(mContext, 30);
            mViewHolder.itemImageView.setLayoutParams(new LinearLayout.LayoutParams(lpWidth/2, lpWidth/2));
            // The listener is set once per inflated row; reused rows keep it.
            mViewHolder.likeBtn.setOnClickListener(this);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        
        final ProductInfo info = list.get(position);
        mViewHolder.itemName.setText(info.title);
        // Prices are stored in hundredths, so 1999 becomes 19.99 before formatting. A zero yuan
        // price falls back to priceDollar.
        if(info.price!=0)
            mViewHolder.itemPrice.setText('\uFFE5'+ToolUtil.toPrice(info.price*0.01));
        else {
            mViewHolder.itemPrice.setText("$"+ToolUtil.toPrice(info.priceDollar*0.01));
        }
        mImageLoader.displayImage(info.mainImg, mViewHolder.itemImageView, options);
        if(info.isLike){
            mViewHolder.likeBtn.setImageResource(R.drawable.like_selected);
        }else {
            mViewHolder.likeBtn.setImageResource(R.drawable.like);
        }
        // On reuse the holder is rebound to the current item, and the button's tag points at the
        // holder, so a click always reads the product shown now.
        mViewHolder.info = info;
        mViewHolder.likeBtn.setTag(mViewHolder);
        return convertView;
    }
    
    
    
    /**
     * Expects v to be a like button tagged by getView. A user who is not logged in gets a toast
     * and the login screen, and no request is sent.
     */
    public void likeAction(View v){
        final ViewHolder mViewHolder = (ViewHolder) v.getTag();
        final ProductInfo info = mViewHolder.info;
        if(!UserInfoMannage.getInstance().hasLogined()){
            Toast.makeText(mContext, "请登录", Toast.LENGTH_LONG).show();
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        }else {
            MobclickAgent.onEvent(mContext, "android_product_like1", info.title);
            final LikeRequest request = new LikeRequest();
            request.objectId = info.id;
            request.type = 0;
            // The request asks for the state opposite to the current one: liked becomes unlike,
            // and not liked becomes like.
            if(info.isLike){
                request.like = false;
            }else {
                request.like = true;
            }
            
            // The post is asynchronous. The callback captures this holder and this product and
            // changes them only when the reply succeeds.
            HttpUtilNew.getInstance().post("collect/like", request, new HttpCallback() {
                
                @Override
                public void onSuccess(String responseContent) {
                    try {
                        JSONObject object = JSON.parseObject(responseContent);
                        ResponseCode code = JSON.parseObject(object.getString("responseCode"), ResponseCode.class);
                        // Only a responseCode.code of "00000" counts as success. Any other code
                        // shows the server's message and leaves the state unchanged.
                        // The state set is the one this request asked for.
                        if("00000".equals(code.code)){
                            if(!request.like){
                                Toast.makeText(mContext, "取消喜欢成功", Toast.LENGTH_LONG).show();
                                info.isLike = false;
                                mViewHolder.likeBtn.setImageResource(R.drawable.like);
                            }else {
                                Toast.makeText(mContext, "喜欢成功", Toast.LENGTH_LONG).show();
                                info.isLike = true;
                                mViewHolder.likeBtn.setImageResource(R.drawable.like_selected);
                            }
                        }else {
                            Toast.makeText(mContext, code.message, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Any failure, including a missing responseCode, ends here, and the like
                        // state is left unchanged.
                        Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG).show();
                    }
                }
                
                @Override
                public void onNetError(int statusCode, String errorMessage) {
                    // A network error also leaves the like state and icon unchanged.
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_LONG).show();
                }
                
            });
        }
        
        
    }
    
    @Override
    public void onClick(View v) {
        // Only the like button is routed through here; clicks from any other view are ignored.
        switch(v.getId()){
            case R.id.like_btn:
                likeAction(v);
                break;
        }
    }

    final class ViewHolder {
        ImageView itemImageView;// 商品图片
        TextView itemName;// 商品名称
        TextView itemPrice;// 价格
        ProductInfo info;
        ImageButton likeBtn;
    }
}
