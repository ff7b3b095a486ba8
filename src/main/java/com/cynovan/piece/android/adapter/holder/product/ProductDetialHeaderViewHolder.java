/*
 * Binds the header of a product detail list: an image pager with a page counter, the product title
 * and price, and a prompt that opens the activity's size, colour and quantity chooser. The
 * constructor sizes the pager area from the screen width, attaches the image adapter, then fills
 * the text views through setUIData. The counter starts at 1/n there and is updated from
 * minfo.imageList by the pager's page-change listener.
 */
package com.cynovan.piece.android.adapter.holder.product;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.product.ProductDetialActivity;
import com.cynovan.piece.android.adapter.product.ProductImageAdapter;
import com.cynovan.piece.android.modle.product.ProductDetailInfo;
import com.cynovan.piece.android.modle.product.ProductInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.view.MyViewPager;

public class ProductDetialHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	private FragmentManager fm;
	private Context mContext;
	public MyViewPager imagePager;
	public TextView product_dat_name;
	public TextView image_count;
	public TextView product_price;
	public TextView product_size_click;
	public View product_dat_header_pager_view;
	private ProductDetailInfo minfo;
	private int lpWidth;
	private ImageButton likeButton;

	public ProductDetialHeaderViewHolder(View headerView, Context mContext, FragmentManager fm, ProductDetailInfo info) {
		super(headerView);
		this.fm = fm;
		this.mContext = mContext;
		this.minfo = info;
		imagePager = (MyViewPager) headerView.findViewById(R.id.product_dat_header_pager);
		product_dat_header_pager_view = headerView.findViewById(R.id.product_dat_header_pager_view);
		image_count = (TextView) headerView.findViewById(R.id.product_dat_image_count);
		product_dat_name = (TextView) headerView.findViewById(R.id.product_dat_name);
		product_price = (TextView) headerView.findViewById(R.id.product_price);
		product_size_click = (TextView) headerView.findViewById(R.id.product_size_click);
		likeButton=(ImageButton) headerView.findViewById(R.id.product_dat_like);
		// The context must be an Activity for this cast. Both the container and the pager are
		// given a height of four fifths of the screen width (720 px gives 576 px), each with the
		// LayoutParams type of its own parent layout.
		lpWidth = ToolUtil.getScreenWidth((Activity) mContext);
		product_dat_header_pager_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lpWidth * 4 / 5));
		imagePager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, lpWidth * 4 / 5));
		// info.imageList is read here without a null check, so the model must be non-null at
		// construction, even though setUIData guards against null.
		ProductImageAdapter mImageAdapter = new ProductImageAdapter(fm, info.imageList);

		imagePager.setAdapter(mImageAdapter);
		imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Pager positions start at zero, so position 1 of five images shows 2/5.
				image_count.setText((position+1) + "/" + minfo.imageList.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		product_size_click.setOnClickListener(this);
		likeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		setUIData();
	}

	private void setUIData() {
		if (minfo != null) {
			ProductInfo productInfo = minfo.product;
			if (productInfo != null) {
				product_dat_name.setText(productInfo.title);
				// price is held in hundredths and scaled before ToolUtil.toPrice formats it, so
				// 12900 becomes 129.0 before formatting.
				product_price.setText("￥" + ToolUtil.toPrice(productInfo.price * 0.01));
				// With no stock (stockNum of 0 or below), the prompt reads "temporarily out of
				// stock" in black. Otherwise it invites the user to choose size, colour and
				// quantity in the app's main colour. The click listener stays attached in both
				// cases.
				if (productInfo.stockNum < 1) {
					product_size_click.setText("暂时缺货");
					product_size_click.setTextColor(mContext.getResources().getColor(R.color.black));
				}else{
					 product_size_click.setTextColor(mContext.getResources().getColor(R.color.app_main_color));
					 product_size_click.setText("点击选择大小、颜色和数量");
				}
				// The counter starts at 1/n because the pager opens on its first page. This line
				// runs only when the product itself is present.
				image_count.setText("1/" + minfo.imageList.size());
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.product_size_click:
			((ProductDetialActivity) mContext).showSkuInfo();
			break;
		case R.id.product_dat_like:
			likeProduct(v);
			break;
		default:
			break;
		}
	}

	private void likeProduct(View v) {
		
		
	}

	
}
