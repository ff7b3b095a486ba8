/*
 * Holds the views of one feed row and handles its clicks. The constructor looks up the views,
 * gives the image pager a fresh view id and an empty FeedImagesAdapter, sizes the pager area from
 * the screen width, and registers the holder as click listener. The list adapter later fills info
 * and the views' tags. onClick dispatches by view id to helpers that read the holder back from the
 * clicked view's tag and start the detail, user home, share or like action, passing the feed as
 * JSON.
 */
package com.cynovan.piece.android.adapter.holder.feed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.dialog.ShareDialog;
import com.cynovan.piece.android.activity.feed.FeedDetailActivity;
import com.cynovan.piece.android.activity.feed.FeedImagesActivity;
import com.cynovan.piece.android.activity.user.OtherUserHomeActivity;
import com.cynovan.piece.android.adapter.feed.FeedImagesAdapter;
import com.cynovan.piece.android.manage.FeedItemAction;
import com.cynovan.piece.android.modle.feed.FeedInfo;
import com.cynovan.piece.android.modle.share.ShareInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.view.MyViewPager;
import com.makeramen.RoundedImageView;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.concurrent.atomic.AtomicInteger;

public class FeedItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	public RoundedImageView itemUserHead;
	public TextView itemUserName;
	public TextView tagName;
	public TextView itemTime;
	public View feed_item_layout;
	public TextView itemContent, shareBtn;
	public TextView likeBtn, cmtBtn;
	public View headerView,imagesView;
	public HorizontalListView itemListView;
	public ImageButton followBtn;
	public MyViewPager imagePager;
	public CirclePageIndicator mCIndicator;
	public ImageView isV;
	public View divider,pager_view;
	/**
	 * Set by the list adapter on each bind; the click helpers read the feed from here.
	 */
	public FeedInfo info;
	/**
	 * Sent as the "position" extra when the image screen opens; starts at 0.
	 */
	public int position = 0;
	private Context mContext;
	private FragmentManager fm;
	/**
	 * Screen width in pixels, the base for the sizes below.
	 */
	private int lpWidth;

	public FeedItemViewHolder(View convertView, Context mContext,FragmentManager fm) {
		super(convertView);
		this.mContext = mContext;
		this.fm = fm;
		itemUserHead = (RoundedImageView) convertView.findViewById(R.id.feed_item_user_head);
		followBtn = (ImageButton) convertView.findViewById(R.id.followBtn);
		itemUserName = (TextView) convertView.findViewById(R.id.feed_item_user_name);
		tagName = (TextView) convertView.findViewById(R.id.feed_user_tag);

		feed_item_layout = convertView.findViewById(R.id.feed_item_layout);
		itemContent = (TextView) convertView.findViewById(R.id.feed_item_content);
		itemTime = (TextView) convertView.findViewById(R.id.item_time);

		likeBtn = (TextView) convertView.findViewById(R.id.feed_item_like);
		shareBtn = (TextView) convertView.findViewById(R.id.feed_item_share);
		cmtBtn = (TextView) convertView.findViewById(R.id.feed_item_cmt);

		headerView = convertView.findViewById(R.id.feed_header_view);
		imagesView = convertView.findViewById(R.id.feed_image_view);
		isV = (ImageView) convertView.findViewById(R.id.isV_image);
		itemListView = (HorizontalListView) convertView.findViewById(R.id.item_image_list);
		
		imagePager = (MyViewPager) convertView.findViewById(R.id.feed_image_pager);
		// 每个条目的 ViewPager 需要唯一 id
		imagePager.setId(generateViewId());
		mCIndicator = (CirclePageIndicator) convertView.findViewById(R.id.cindicator);
		// Placeholder adapter; the list adapter installs a new one with the feed's images on every
		// bind.
		imagePager.setAdapter(new FeedImagesAdapter(fm));
		divider = convertView.findViewById(R.id.feed_item_divider);
		pager_view = convertView.findViewById(R.id.pager_view);
		// The context must be an Activity, or this cast throws ClassCastException.
		lpWidth = ToolUtil.getScreenWidth((Activity) mContext); 
		// Width for five thumbnails with six 10dp gaps: a 1080 px screen at 3x density gives (1080
		// - 6*30)/5 = 180 px, which is also used as the strip height.
		int w = (lpWidth - (ToolUtil.dp2px(mContext, 10) * 6))/5;
		// The pager and its container are 4/5 of the screen width high, 864 px on a 1080 px
		// screen.
		imagePager.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT , lpWidth * 4 /5));
		pager_view.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT , lpWidth * 4 /5));
		itemListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w));
		
		// Each of these views calls onClick below, which routes by view id; a view whose id has no
		// case there is ignored.
		itemContent.setOnClickListener(this);
		likeBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		cmtBtn.setOnClickListener(this);
		itemUserHead.setOnClickListener(this);
		imagePager.setOnClickListener(this);
		
		// Lets code that holds only the row view get back to this holder.
		convertView.setTag(this);
	}
	
	/**
	 * Returns a view id not handed out before, so each row's pager gets its own id; from API 17
	 * the platform generator is used, otherwise the local counter below.
	 */
	@SuppressLint("NewApi")
	public static int generateViewId() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return View.generateViewId();
		}
	    for (;;) {
	        // Retries when another thread moved the counter between get and compareAndSet, so no
	        // two callers receive the same value.
	        final int result = sNextGeneratedId.get();
	        // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
	        int newValue = result + 1;
	        if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
	        if (sNextGeneratedId.compareAndSet(result, newValue)) {
	            return result;
	        }
	    }
	}

	/**
	 * Starts at 1, so the first id handed out on older platforms is 1.
	 */
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Tapping the content or the comment button both open the feed detail.
		case R.id.feed_item_content:
			toFeedDetial(v);
			break;
		case R.id.feed_item_user_head: 
			toOtherHome(v);
			break;
		case R.id.feed_item_like:
			toLike(v);
			break;
		case R.id.feed_item_cmt:
			toFeedDetial(v);
			break;
		case R.id.feed_item_share:
			toShare(v);
			break;
		}
	}

	/**
	 * 展示用户信息
	 */
	private void toOtherHome(View v) {
		// The adapter stores the holder on the avatar under feed_item_header_tag; without that tag
		// nothing opens.
		FeedItemViewHolder mViewHolder = (FeedItemViewHolder) v.getTag(R.integer.feed_item_header_tag);
		if(mViewHolder != null){
			FeedInfo info = mViewHolder.info;
			if(info != null){
				// Logs a usage event with the publisher's name before the user screen opens.
				MobclickAgent.onEvent(mContext, "android_feed_other_home", info.publishName);
			}
			Intent intent = new Intent(mContext, OtherUserHomeActivity.class);
			intent.putExtra("info", JSON.toJSONString(mViewHolder.info));
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(intent);
		}
	}

	private void toFollow(View v) {
	}

	private void toShare(View v) {
		// Reads the holder from the plain tag that the adapter sets on the share button.
		FeedItemViewHolder mViewHolder = (FeedItemViewHolder) v.getTag();
		FeedInfo info = mViewHolder.info;
		if(info != null){
			MobclickAgent.onEvent(mContext, "android_feed_share", info.publishName +":"+ info.content);
		}
		ShareInfo shareInfo = new ShareInfo();
		// The first image, if there is one, becomes the share image; the title, text, link and id
		// come from the feed.
		if(info.blogImageList.size() > 0){
			shareInfo.imageUrl = info.blogImageList.get(0).url;
		}
		shareInfo.shareTitle = info.content;
		shareInfo.shareText = info.content;
		shareInfo.shareUrl = info.shareUrl;
		shareInfo.id = info.id;
		// ShareDialog is started for a result with request code 5, so the hosting Activity
		// receives the outcome.
		Intent intent = new Intent(mContext, ShareDialog.class);
		intent.putExtra("shareInfo", JSON.toJSONString(shareInfo));
		((Activity) mContext).startActivityForResult(intent, 5);
		// The local share count goes up as soon as the dialog opens, whatever the user does next.
		mViewHolder.info.shareNum++;
	}

	private void toLike(View v) {
		FeedItemViewHolder mViewHolder = (FeedItemViewHolder) v.getTag();
		// Delegates to FeedItemAction.feedLike, passing the feed, the like button and 4.
		FeedItemAction.feedLike(mContext, mViewHolder.info, mViewHolder.likeBtn,4);
	}
	
	private void toImageDetial(View v){
		// Looks up the holder under feed_image_tag, a different key from the one the avatar uses.
		FeedItemViewHolder mViewHolder = (FeedItemViewHolder) v.getTag(R.id.feed_image_tag);
		if(mViewHolder != null){
			FeedInfo info = mViewHolder.info;
			if(info != null){
				MobclickAgent.onEvent(mContext, "android_feed_ImageDetial", info.publishName +":"+ info.content);
			}
			Intent intent = new Intent(mContext, FeedImagesActivity.class);
			intent.putExtra("info", JSON.toJSONString(mViewHolder.info.blogImageList));
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("position", mViewHolder.position);
			mContext.startActivity(intent);
		}
	}
	private void toFeedDetial(View v) {
		// Sends the whole feed as JSON under "info" to FeedDetailActivity.
		FeedItemViewHolder mViewHolder = (FeedItemViewHolder) v.getTag();
		if(mViewHolder != null){
			Intent intent = new Intent(mContext, FeedDetailActivity.class);
			intent.putExtra("info", JSON.toJSONString(mViewHolder.info));
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(intent);
		}
	}
}
