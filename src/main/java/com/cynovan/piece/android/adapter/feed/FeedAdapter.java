/*
 * Renders feed posts into feed_item rows. Each row shows an author header, content, time, like,
 * share and comment counts, and an image pager with a circle indicator plus a horizontal thumbnail
 * strip, both sized from the screen width. The adapter is the one click listener for all tappable
 * children. On every bind it tags those children with the row's ViewHolder, whose info holds the
 * FeedInfo being shown. The handlers read that tag back to open the detail, user-home or share
 * screens, or to hand like and follow to FeedItemAction. Each pager is given a generated id and a
 * FeedImagesAdapter when its row is inflated, and that adapter is refilled on every bind.
 */
package com.cynovan.piece.android.adapter.feed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.cynovan.piece.android.adapter.MyListBaseAdapter;
import com.cynovan.piece.android.manage.FeedItemAction;
import com.cynovan.piece.android.modle.ImageInfo;
import com.cynovan.piece.android.modle.feed.FeedInfo;
import com.cynovan.piece.android.modle.share.ShareInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.cynovan.piece.android.view.MyViewPager;
import com.makeramen.RoundedImageView;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Feed列表适配
 */
public class FeedAdapter extends MyListBaseAdapter implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Read by getView on every call, so callers that change it must notify the adapter before the
	 * rows reflect it.
	 */
	public List<FeedInfo> list;
	/**
	 * When true, follow buttons are hidden on every row, and toFollow uses the attention overload
	 * that takes a callback.
	 */
	private boolean isAttetion = false;
	/**
	 * Handed to each row's FeedImagesAdapter when the row is inflated.
	 */
	private FragmentManager fm;
	/**
	 * Recomputed on each inflation from the hosting Activity, which requires mContext to be an
	 * Activity.
	 */
	private int lpWidth;
	/**
	 * Counter behind generateViewId on platforms below API 17; it starts at 1 so that 0 is never
	 * returned.
	 */
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	public FeedAdapter(Context mContext, List<FeedInfo> list,
			boolean isAttetion, FragmentManager fm) {
		super(mContext);
		this.list = list;
		this.isAttetion = isAttetion;
		this.fm = fm;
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
	public View getView(int position, View covertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (covertView == null) {
			covertView = LayoutInflater.from(mContext).inflate(
					R.layout.feed_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.itemUserHead = (RoundedImageView) covertView
					.findViewById(R.id.feed_item_user_head);
			mViewHolder.followBtn = (ImageButton) covertView
					.findViewById(R.id.followBtn);
			mViewHolder.itemUserName = (TextView) covertView
					.findViewById(R.id.feed_item_user_name);
			mViewHolder.tagName = (TextView) covertView
					.findViewById(R.id.feed_user_tag);
			mViewHolder.itemContent = (TextView) covertView
					.findViewById(R.id.feed_item_content);
			mViewHolder.itemTime = (TextView) covertView
					.findViewById(R.id.item_time);
			mViewHolder.likeBtn = (TextView) covertView
					.findViewById(R.id.feed_item_like);
			mViewHolder.shareBtn = (TextView) covertView
					.findViewById(R.id.feed_item_share);
			mViewHolder.cmtBtn = (TextView) covertView
					.findViewById(R.id.feed_item_cmt);
			mViewHolder.headerView = covertView
					.findViewById(R.id.feed_header_view);
			mViewHolder.imagesView = covertView
					.findViewById(R.id.feed_image_view);
			mViewHolder.isV = (ImageView) covertView
					.findViewById(R.id.isV_image);
			mViewHolder.itemListView = (HorizontalListView) covertView
					.findViewById(R.id.item_image_list);
			mViewHolder.imagePager = (MyViewPager) covertView
					.findViewById(R.id.feed_image_pager);
			mViewHolder.mCIndicator = (CirclePageIndicator) covertView
					.findViewById(R.id.cindicator);
			// Rows inflate the same layout, so without this every pager would carry the same
			// feed_image_pager id.
			mViewHolder.imagePager.setId(this.generateViewId());
			// The adapter is built from the first item bound to this row, and later binds replace
			// its data through setData.
			FeedImagesAdapter imageAdapter = new FeedImagesAdapter(fm,list.get(position).blogImageList);
			mViewHolder.imagePager.setAdapter(imageAdapter);

			lpWidth = ToolUtil.getScreenWidth((Activity) mContext);
			// Fits five thumbnails with six 10dp gaps; for a 1080 px screen where dp2px returns
			// 30, w = (1080 - 180) / 5 = 180.
			int w = (lpWidth - ToolUtil.dp2px(mContext, 10) * 6) / 5;

			// The image area is four fifths of the screen width tall, for example 864 px on a 1080
			// px screen.
			mViewHolder.imagesView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, lpWidth * 4 / 5));
			mViewHolder.itemListView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, w));

			mViewHolder.itemListView.setOnItemClickListener(this);

			mViewHolder.itemContent.setOnClickListener(this);
			mViewHolder.likeBtn.setOnClickListener(this);
			mViewHolder.shareBtn.setOnClickListener(this);
			mViewHolder.cmtBtn.setOnClickListener(this);
			mViewHolder.followBtn.setOnClickListener(this);
			mViewHolder.headerView.setOnClickListener(this);

			covertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) covertView.getTag();
		}
		FeedInfo info = list.get(position);
		mViewHolder.itemUserName.setText(info.publishName);
		mViewHolder.tagName.setText(info.tagName);
		mViewHolder.itemTime.setText(ToolUtil.toDataStringNew(info.createTime));
		mViewHolder.itemContent.setText(info.content);
		mViewHolder.likeBtn.setText("喜欢" + info.likeNum);
		mViewHolder.shareBtn.setText("分享" + info.shareNum);
		mViewHolder.cmtBtn.setText("评论" + info.commentNum);

		// The cast holds because every pager received a FeedImagesAdapter when its row was
		// inflated.
		FeedImagesAdapter adapter =(FeedImagesAdapter) mViewHolder.imagePager.getAdapter();
		adapter.setData(info.blogImageList);
		
		if ("0".equals(info.authorityType)) {
			mViewHolder.isV.setVisibility(View.GONE);
		} else {
			mViewHolder.isV.setVisibility(View.VISIBLE);
		}
		if (isAttetion) {
			mViewHolder.followBtn.setVisibility(View.GONE);
		} else {
			mViewHolder.followBtn.setVisibility(View.VISIBLE);
		}
		if (info.isFans) {
			mViewHolder.followBtn.setImageResource(R.drawable.followed);
		} else {
			mViewHolder.followBtn.setImageResource(R.drawable.following);
		}
		
		// Re-attached on every bind, after the new images have been set on the pager.
		mViewHolder.mCIndicator.setViewPager(mViewHolder.imagePager);

		ImageManager2.from(mContext).displayImage(mViewHolder.itemUserHead,
				info.publishHeadImg, R.drawable.haidou);
		// Only the left drawable is set, and zeros clear the top, right and bottom.
		if (info.isLike) {
			mViewHolder.likeBtn.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.feed_liked, 0, 0, 0);
		} else {
			mViewHolder.likeBtn.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.feed_like, 0, 0, 0);
		}
		// All six tappable children receive the same holder, so each handler finds the FeedInfo
		// currently bound to the row.
		mViewHolder.info = info;
		mViewHolder.itemContent.setTag(mViewHolder);
		mViewHolder.likeBtn.setTag(mViewHolder);
		mViewHolder.cmtBtn.setTag(mViewHolder);
		mViewHolder.shareBtn.setTag(mViewHolder);
		mViewHolder.followBtn.setTag(mViewHolder);
		mViewHolder.headerView.setTag(mViewHolder);
		return covertView;
	}

	/**
	 * Returns a view id that no other caller in the process receives; it uses the platform call on
	 * API 17 and above and a compare-and-set loop over sNextGeneratedId below that.
	 */
	@SuppressLint("NewApi")
	public static int generateViewId() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			for (;;) {
				final int result = sNextGeneratedId.get();
				// aapt-generated IDs have the high byte nonzero; clamp to the
				// range under that.
				int newValue = result + 1;
				// Example: when the counter holds 0x00FFFFFF, that value is returned and 1 is
				// stored for the next caller.
				if (newValue > 0x00FFFFFF)
					newValue = 1; // Roll over to 1, not 0.
				// If another thread moved the counter between get and compareAndSet, the set fails
				// and the loop retries with the fresh value, so two callers never get the same id.
				if (sNextGeneratedId.compareAndSet(result, newValue)) {
					return result;
				}
			}
		} else {
			return View.generateViewId();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		ViewHolder mViewHolder = (ViewHolder) parent.getTag();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped child; taps on the content and on the comment count
		// both open the feed detail.
		switch (v.getId()) {
		case R.id.followBtn:
			toFollow(v);
			break;
		case R.id.feed_item_content:
			toFeedDetial(v);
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
		case R.id.feed_header_view:
			toOtherHome(v);
			break;
		}
	}

	private void toOtherHome(View v) {
		ViewHolder mViewHolder = (ViewHolder) v.getTag();
		if (null != mViewHolder) {
			FeedInfo info = mViewHolder.info;
			if (null != info) {
				// The analytics event is sent only when info is present, but the screen opens
				// either way.
				MobclickAgent.onEvent(mContext, "android_feed_other_home",
						info.publishName);
			}
			Intent intent = new Intent(mContext, OtherUserHomeActivity.class);
			// The whole FeedInfo goes as JSON under "info", and the opened screen reads the author
			// from it.
			intent.putExtra("info", JSON.toJSONString(mViewHolder.info));
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(intent);
		}
	}

	private void toFollow(View v) {
		ViewHolder mViewHolder = (ViewHolder) v.getTag();
		// The attention mode uses the overload with a callback, and the other mode uses the plain
		// overload; both pass the tapped follow button.
		if (isAttetion) {
			FeedItemAction.attention(mContext, mViewHolder.info,
					mViewHolder.followBtn, new FeedItemAction.FeedAttentionCallback() {

						@Override
						public void onSuccess(boolean isAttention) {

						}
					});
		} else {
			FeedItemAction.attention(mContext, mViewHolder.info,
					mViewHolder.followBtn);
		}
	}

	private void toShare(View v) {
		ViewHolder mViewHolder = (ViewHolder) v.getTag();
		FeedInfo info = mViewHolder.info;
		if (null != info) {
			MobclickAgent.onEvent(mContext, "android_feed_share",
					info.publishName + ":" + info.content);
		}
		ShareInfo shareInfo = new ShareInfo();
		// The first image, if any, becomes the share image; with no images imageUrl is left unset.
		if(info.blogImageList.size()>0){
			shareInfo.imageUrl = info.blogImageList.get(0).url;
		}
		shareInfo.shareTitle = info.content;
		shareInfo.shareText = info.content;
		shareInfo.shareUrl = info.shareUrl;
		shareInfo.id = info.id;
		Intent intent = new Intent(mContext, ShareDialog.class);
		intent.putExtra("shareInfo", JSON.toJSONString(shareInfo));

		((Activity) mContext).startActivityForResult(intent, 5);
		// The count rises locally as soon as the dialog is launched, not when a share completes,
		// and it appears only when the row is next bound.
		mViewHolder.info.shareNum = mViewHolder.info.shareNum + 1;
	}

	private void toLike(View v) {
		ViewHolder mViewHolder = (ViewHolder) v.getTag();
		FeedItemAction.feedLike(mContext, mViewHolder.info,
				mViewHolder.likeBtn, 4);
	}

	private void toImageDetial(View v) {
		// This reads the holder from the feed_image_tag key, a separate tag slot from the default
		// one the other handlers use.
		ViewHolder mViewHolder = (ViewHolder) v.getTag(R.id.feed_image_tag);
		if (null != mViewHolder) {
			FeedInfo info = mViewHolder.info;
			if (null != info) {
				MobclickAgent.onEvent(mContext, "android_feed_ImageDetial",
						info.publishName + ":" + info.content);
			}
			Intent intent = new Intent(mContext, FeedImagesActivity.class);
			intent.putExtra("info",
					JSON.toJSONString(mViewHolder.info.blogImageList));
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The position tells the image screen which image in the serialized list to show.
			intent.putExtra("position", mViewHolder.position);
			mContext.startActivity(intent);
		}
	}

	private void toFeedDetial(View v) {
		ViewHolder mViewHolder = (ViewHolder) v.getTag();
		if (null != mViewHolder) {
			Intent intent = new Intent(mContext, FeedDetailActivity.class);
			intent.putExtra("info", JSON.toJSONString(mViewHolder.info));
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(intent);
		}
	}

	class ViewHolder {
		public RoundedImageView itemUserHead;
		public ImageButton followBtn;
		public TextView itemUserName;
		public TextView tagName;
		public TextView itemContent;
		public TextView itemTime;
		public TextView likeBtn;
		public TextView shareBtn;
		public TextView cmtBtn;
		public HorizontalListView itemListView;
		public FeedInfo info;
		public View headerView;
		public View imagesView;
		public MyViewPager imagePager;
		public int position = 0;
		public ImageView isV;
		public CirclePageIndicator mCIndicator;
	}

	/**
	 * A pager adapter whose pages are ImageViews kept in views by position and loaded from each
	 * ImageInfo url.
	 */
	public class ImageViewPagerAdapter extends PagerAdapter {
		private List<ImageInfo> images;
		private List<ImageView> views;

		public ImageViewPagerAdapter(List<ImageInfo> images) {
			this.images = images;
			views = new ArrayList<ImageView>();
		}
		
		/**
		 * Clears and refills the same list object given to the constructor, so the caller's list
		 * is changed as well.
		 */
		public void setData(List<ImageInfo> blogImageList) {
			images.clear();
			images.addAll(blogImageList);
		}
		
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object returned by instantiateItem is the view itself, so identity
			// comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (views.size() != 0)
				container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageInfo info = images.get(position);
			ImageView imageView;
			// A cached view at this position is re-added to the container; otherwise a new one is
			// built with a cover placeholder and sized to screen width by four fifths of it.
			if (views.size() > position) {
				imageView = views.get(position);
				container.addView(imageView);
			} else {
				imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageResource(R.drawable.pic_cover_640);
				int lpWidth = ToolUtil.getScreenWidth(mContext);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(lpWidth,
						lpWidth * 4 / 5);
				imageView.setLayoutParams(lp);
			}
			
			ImageManager2.from(mContext).displayImage(imageView, info.url, R.drawable.pic_def_640);
			return imageView;
		}

	}

}
