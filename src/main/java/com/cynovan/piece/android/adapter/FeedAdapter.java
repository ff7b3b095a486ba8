/*
 * Binds FeedInfo posts to feed_item rows: a header with avatar, name, tag, badge and follow
 * button, a square main image, a horizontal thumbnail strip, content, time and like/share/comment
 * counters. getView builds each row's holder, sizes and listeners once per inflated view. On every
 * bind it loads the current FeedInfo into the holder and tags each clickable view with that
 * holder. onClick and onItemClick read the holder back from those tags to open another user's
 * home, the image viewer, the detail screen or the share dialog, or to hand likes and follows to
 * FeedItemAction. The context must be an Activity, and when isAttetion is set it must be an
 * OtherUserHomeActivity.
 */
package com.cynovan.piece.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.dialog.ShareDialog;
import com.cynovan.piece.android.activity.feed.FeedDetailActivity;
import com.cynovan.piece.android.activity.feed.FeedImagesActivity;
import com.cynovan.piece.android.activity.user.OtherUserHomeActivity;
import com.cynovan.piece.android.manage.FeedItemAction;
import com.cynovan.piece.android.modle.ImageInfo;
import com.cynovan.piece.android.modle.feed.FeedInfo;
import com.cynovan.piece.android.modle.share.ShareInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.makeramen.RoundedImageView;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends MyListBaseAdapter implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Screen width in pixels, recomputed whenever a row is inflated and used for both the main
	 * image and the strip height.
	 */
	private int lpWidth;
	/**
	 * Fixed at construction: hides every follow button and makes toFollow report results to the
	 * hosting OtherUserHomeActivity.
	 */
	private boolean isAttetion = false;
	private View selectedView = null;
	/**
	 * Public and held by reference, so outside code can edit the feeds; getCount and getItem read
	 * it live.
	 */
	public List<FeedInfo> list;

	public FeedAdapter(Context context, List<FeedInfo> list, boolean isAttetion) {
		super(context);
		this.list = list;
		this.isAttetion = isAttetion;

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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.feed_item, null);
			mViewHolder = new ViewHolder();
			// Starts empty; each bind swaps in the current feed's images through
			// ItemAdapter.setData.
			List<ImageInfo> iList = new ArrayList<ImageInfo>();
			mViewHolder.itemUserHead = (RoundedImageView) convertView.findViewById(R.id.feed_item_user_head);
			mViewHolder.followBtn = (ImageButton) convertView.findViewById(R.id.followBtn);
			mViewHolder.itemUserName = (TextView) convertView.findViewById(R.id.feed_item_user_name);
			mViewHolder.tagName = (TextView) convertView.findViewById(R.id.feed_user_tag);
			mViewHolder.itemImage = (ImageView) convertView.findViewById(R.id.feed_item_image);
			mViewHolder.itemContent = (TextView) convertView.findViewById(R.id.feed_item_content);
			mViewHolder.itemTime = (TextView) convertView.findViewById(R.id.item_time);
			mViewHolder.likeBtn = (TextView) convertView.findViewById(R.id.feed_item_like);
			mViewHolder.shareBtn = (TextView) convertView.findViewById(R.id.feed_item_share);
			mViewHolder.cmtBtn = (TextView) convertView.findViewById(R.id.feed_item_cmt);
			mViewHolder.headerView = convertView.findViewById(R.id.feed_header_view);
			mViewHolder.imagesView = convertView.findViewById(R.id.images_layout);
			mViewHolder.isV = (ImageView) convertView.findViewById(R.id.isV_image);

			mViewHolder.itemListView = (HorizontalListView) convertView.findViewById(R.id.item_image_list);
			ItemAdapter mAdapter = new ItemAdapter(mContext, iList);
			mViewHolder.itemListView.setAdapter(mAdapter);

			// The cast requires the adapter's context to be an Activity; any other context throws
			// here on the first inflated row.
			lpWidth = ToolUtil.getScreenWidth((Activity) mContext);

			// Width and height are both the screen width, so the main image is a full-width
			// square.
			mViewHolder.itemImage.setLayoutParams(new LinearLayout.LayoutParams(lpWidth, lpWidth));
			// Five thumbnails share the width with six 10dp gaps: for example, if the screen is
			// 1080 px and 10dp converts to 30 px, then (1080 - 180) / 5 = 180 px, which becomes
			// the strip height.
			int w = (lpWidth - ToolUtil.dp2px(mContext, 10.0F) * 6) / 5;
			mViewHolder.itemListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w));
			// One listener serves every row's strip; onItemClick tells rows apart by the strip's
			// holder tag.
			mViewHolder.itemListView.setOnItemClickListener(this);

			// These listeners are wired once per inflated row; the holder tags set at the end of
			// getView decide which feed a click acts on.
			mViewHolder.itemImage.setOnClickListener(this);
			mViewHolder.itemContent.setOnClickListener(this);
			mViewHolder.likeBtn.setOnClickListener(this);
			mViewHolder.shareBtn.setOnClickListener(this);
			mViewHolder.cmtBtn.setOnClickListener(this);
			mViewHolder.followBtn.setOnClickListener(this);
			mViewHolder.headerView.setOnClickListener(this);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		FeedInfo info = list.get(position);

		mViewHolder.itemUserName.setText(info.publishName);
		mViewHolder.tagName.setText(info.tagName);

		mViewHolder.itemTime.setText(ToolUtil.toDataStringNew(info.createTime));

		mViewHolder.itemContent.setText(info.content);
		// The label text is followed by the current count, so a count changed elsewhere shows only
		// after the row is bound again.
		mViewHolder.likeBtn.setText("喜欢" + info.likeNum);
		mViewHolder.shareBtn.setText("分享" + info.shareNum);
		mViewHolder.cmtBtn.setText("评论" + info.commentNum);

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
		// The follow image comes from isFans on every bind, so recycled rows reflect the current
		// feed.
		if (info.isFans) {
			mViewHolder.followBtn.setImageResource(R.drawable.followed);
		} else {
			mViewHolder.followBtn.setImageResource(R.drawable.following);
		}

		// The strip's adapter is created once per inflated row and reused; only its data changes
		// per feed.
		ItemAdapter mAdapter = (ItemAdapter) mViewHolder.itemListView.getAdapter();
		mAdapter.setData(info.blogImageList);

		// The strip is hidden when there are no images or only one, since a single picture already
		// fills the main image.
		if (info.blogImageList == null || info.blogImageList.isEmpty()) {
			mViewHolder.imagesView.setVisibility(View.GONE);
		} else {
			if (info.blogImageList.size() == 1) {
				mViewHolder.imagesView.setVisibility(View.GONE);// 屏蔽单图库列表
			} else {
				mViewHolder.imagesView.setVisibility(View.VISIBLE);
			}
			// The main image always starts on the first picture; onItemClick can switch it later.
			ImageManager2.from(mContext).displayImage(mViewHolder.itemImage, info.blogImageList.get(0).url, R.drawable.pic_def_640);
		}

		ImageManager2.from(mContext).displayImage(mViewHolder.itemUserHead, info.publishHeadImg, R.drawable.haidou);

		if (info.isLike) {
			mViewHolder.likeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_liked, 0, 0, 0);
		} else {
			mViewHolder.likeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_like, 0, 0, 0);
		}
		mViewHolder.info = info;
		// The main image shows the first picture again, so the viewer opens there too.
		mViewHolder.position = 0;

		// Every clickable view gets the same holder, so the handlers reach the feed this row
		// currently shows.
		mViewHolder.itemListView.setTag(mViewHolder);
		mViewHolder.imagesView.setTag(mViewHolder);
		mViewHolder.itemContent.setTag(mViewHolder);
		// The main image carries the holder under the feed_image_tag key, and both toImageDetial
		// and onItemClick read it by that key.
		mViewHolder.itemImage.setTag(R.id.feed_image_tag, mViewHolder);
		mViewHolder.likeBtn.setTag(mViewHolder);
		mViewHolder.cmtBtn.setTag(mViewHolder);
		mViewHolder.shareBtn.setTag(mViewHolder);
		mViewHolder.followBtn.setTag(mViewHolder);
		mViewHolder.headerView.setTag(mViewHolder);
		return convertView;
	}

	/**
	 * Per-row cache of views plus the bound feed; position is the index of the picture now in the
	 * main image, which the viewer opens on.
	 */
	class ViewHolder {
		public ImageButton followBtn;
		public TextView itemUserName;
		public RoundedImageView itemUserHead;
		public TextView tagName;
		public ImageView isV;

		public FeedInfo info;
		public HorizontalListView itemListView;

		public ImageView itemImage;
		public TextView itemContent;
		public TextView itemTime;
		public TextView likeBtn;
		public TextView shareBtn;
		public TextView cmtBtn;
		public View imagesView;
		public View headerView;
		public int position = 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// parent is the row's thumbnail strip, whose tag is the holder set in getView; a null tag
		// makes the tap do nothing.
		ViewHolder mViewHolder = (ViewHolder) parent.getTag();

		if (mViewHolder != null) {
			FeedInfo info = mViewHolder.info;
			// This is the same holder object, since getView tags both the strip and the main image
			// with it, so the tapped index is what toImageDetial later sends.
			ViewHolder mHolder = (ViewHolder) mViewHolder.itemImage.getTag(R.id.feed_image_tag);
			mHolder.position = position;

			// Shows the tapped thumbnail in the main image; the index is valid because the strip
			// is backed by this same blogImageList.
			ImageManager2.from(mContext).displayImage(mViewHolder.itemImage, info.blogImageList.get(position).url, R.drawable.pic_def_640);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Content and comment taps both open the detail screen; any other view id is ignored.
		case R.id.followBtn:// 关注
			toFollow(v);
			break;
		case R.id.feed_item_image:// 点击图Action
			toImageDetial(v);
			break;

		case R.id.feed_item_content:// 点击内容详情
			toFeedDetial(v);
			break;
		case R.id.feed_item_like:
			toLike(v);// 喜欢action
			break;
		case R.id.feed_item_cmt:// 点击评论跳转到详情
			toFeedDetial(v);
			break;
		case R.id.feed_item_share:// 分享活动
			toShare(v);
			break;
		case R.id.feed_header_view:// 点击跳转到个人首页
			toOtherHome(v);
			break;
		default:
			break;
		}
	}

	// 跳转到其他人首页
	private void toOtherHome(View v) {
		ViewHolder mViewHolder = (ViewHolder) v.getTag();
		if (mViewHolder != null) {
			FeedInfo info = mViewHolder.info;
			if (info != null) {
				MobclickAgent.onEvent(mContext, "android_feed_other_home", info.publishName);
			}

			// The whole FeedInfo is sent as JSON under "info", and the target screen reads the
			// publisher from it.
			Intent intent = new Intent(mContext, OtherUserHomeActivity.class);
			intent.putExtra("info", JSON.toJSONString(mViewHolder.info));
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(intent);
		}
	}

	private void toFollow(View v) {
		ViewHolder mViewHolder = (ViewHolder) v.getTag();
		// Only with isAttetion is the result passed on, and the host activity is then assumed to
		// be OtherUserHomeActivity, so the cast fails for any other host.
		if (isAttetion) {
			FeedItemAction.attention(mContext, mViewHolder.info, mViewHolder.followBtn, new FeedItemAction.FeedAttentionCallback() {

				@Override
				public void onSuccess(boolean isAttention) {
					((OtherUserHomeActivity) mContext).isAttention(isAttention);
				}
			});
		} else {
			FeedItemAction.attention(mContext, mViewHolder.info, mViewHolder.followBtn);
		}

	}

	private void toShare(View v) {
		ViewHolder mViewHolder = (ViewHolder) v.getTag();

		FeedInfo info = mViewHolder.info;
		if (info != null) {
			MobclickAgent.onEvent(mContext, "android_feed_share", info.publishName + ":" + info.content);
		}

		ShareInfo shareInfo = new ShareInfo();
		// An image URL is set only when the feed has at least one picture; otherwise it stays at
		// ShareInfo's default.
		if (info.blogImageList != null && info.blogImageList.size() > 0) {
			shareInfo.imageUrl = info.blogImageList.get(0).url;
		}
		shareInfo.shareTitle = info.content;
		shareInfo.shareText = info.content;
		shareInfo.shareUrl = info.shareUrl;
		shareInfo.id = info.id;
		Intent intent = new Intent(mContext, ShareDialog.class);
		intent.putExtra("shareInfo", JSON.toJSONString(shareInfo));
		((Activity) mContext).startActivityForResult(intent, 5);
		// The count goes up locally as soon as the dialog opens; nothing here refreshes shareBtn,
		// so the new number appears on the row's next bind.
		mViewHolder.info.shareNum = mViewHolder.info.shareNum + 1;
	}

	private void toLike(View v) {
		ViewHolder mViewHolder = (ViewHolder) v.getTag();
		// The like label is passed along so FeedItemAction.feedLike can update it directly.
		FeedItemAction.feedLike(mContext, mViewHolder.info, mViewHolder.likeBtn, 4);
	}

	private void toImageDetial(View v) {
		// Read by the feed_image_tag key, matching how getView tagged the main image.
		ViewHolder mViewHolder = (ViewHolder) v.getTag(R.id.feed_image_tag);
		if (mViewHolder != null) {
			FeedInfo info = mViewHolder.info;
			if (info != null) {
				MobclickAgent.onEvent(mContext, "android_feed_ImageDetial", info.publishName + ":" + info.content);
			}
			Intent intent = new Intent(mContext, FeedImagesActivity.class);
			// Opens at the thumbnail last tapped since the row showed this feed, or 0 if none was.
			intent.putExtra("info", JSON.toJSONString(mViewHolder.info.blogImageList));
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("position", mViewHolder.position);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Serves both content and comment taps; the full FeedInfo goes to the detail screen as JSON.
	 */
	private void toFeedDetial(View v) {
		ViewHolder mViewHolder = (ViewHolder) v.getTag();
		if (mViewHolder != null) {
			Intent intent = new Intent(mContext, FeedDetailActivity.class);
			intent.putExtra("info", JSON.toJSONString(mViewHolder.info));
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(intent);
		}
	}

}
