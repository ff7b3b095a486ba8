/*
 * Holds the views of one feed row in a RecyclerView. It sizes the image area from the screen width
 * and routes clicks on the avatar, text, comment, like and share views to activity launches or to
 * FeedItemAction. The constructor looks up the views, gives the image pager its own generated id
 * and a FeedImagesAdapter, and registers this holder as the listener for five views. Each handler
 * gets the holder back from the clicked view's tag, either the default tag or a keyed one, and
 * then reads its info field. The binding code must therefore set those tags and info before any
 * click can do anything.
 */
package com.cynovan.piece.android.adapter.holder;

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

public class FeedItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    public RoundedImageView itemUserHead;// 看点用户头像
    public ImageButton followBtn;//关注按钮
    public TextView itemUserName;// 看点用户名称
    public TextView  tagName; //用户标签
    public TextView itemContent;// 看点内容
    public ImageView isV;// v用户标记
    public TextView itemTime;// 看点更新时间
    public TextView likeBtn;//点赞按钮
    public TextView shareBtn;//分享按钮
    public MyViewPager imagePager;
    public TextView cmtBtn;//评论按钮
    public View headerView;//头按钮布局
    public View imagesView;//图片布局
    public HorizontalListView itemListView;// 美图列表
    /**
     * toImageDetial sends this as the starting index into the image list.
     */
    public int position = 0;
    /**
     * The feed item shown by this row; every click handler reads it through the tagged holder.
     */
    public FeedInfo info;
    public CirclePageIndicator mCIndicator;
    /**
     * The counter is static, so it is shared by all holders. It starts at 1, which keeps 0 from
     * ever being handed out as an id.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    private int lpWidth;
    private Context mContext;
    private FragmentManager fm;
    public View divider, pager_view;
    
    /**
     * Generate a value suitable for use in {@link View#setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    @SuppressLint("NewApi")
    public static int generateViewId() {
        // Below API 17 a local counter is used; from API 17 on, the platform generator is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The loop retries until compareAndSet succeeds, so concurrent callers never get the
            // same value. For example, when the counter is 0x00FFFFFF, that value is returned and
            // 1 is stored as the next one.
            for (;;) {
                final int result = sNextGeneratedId.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }

    public FeedItemViewHolder(View convertView, Context mContext, FragmentManager fm) {
        super(convertView);
        this.mContext = mContext;
        this.fm = fm;
        itemUserHead = (RoundedImageView) convertView.findViewById(R.id.feed_item_user_head);
        followBtn = (ImageButton) convertView.findViewById(R.id.followBtn);
        itemUserName = (TextView) convertView.findViewById(R.id.feed_item_user_name);
        tagName = (TextView) convertView.findViewById(R.id.feed_user_tag);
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
        // Every pager gets its own id, so pagers in different rows of one list never share an id.
        imagePager.setId(generateViewId());
        mCIndicator = (CirclePageIndicator) convertView.findViewById(R.id.cindicator);
        FeedImagesAdapter adapter = new FeedImagesAdapter(fm);
        imagePager.setAdapter(adapter);
        divider = convertView.findViewById(R.id.feed_item_divider);
        pager_view = convertView.findViewById(R.id.pager_view);
        // The context must be an Activity for this cast.
        lpWidth = ToolUtil.getScreenWidth((Activity)mContext);
            // This is the thumbnail strip height: the screen width less six 10dp gaps, divided by
            // five. On a 1080px screen at density 3 that is (1080 - 180) / 5 = 180px.
            int w = (lpWidth-ToolUtil.dp2px(mContext, 10)*6)/5;
            // The pager and its overlay are 4/5 of the screen width tall (864px on a 1080px
            // screen), and the image block adds 30dp below them, making 954px at density 3.
            imagePager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, lpWidth*4/5));
            pager_view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, lpWidth*4/5));
            imagesView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lpWidth*4/5+ToolUtil.dp2px(mContext, 30)));
            itemListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w));
        itemContent.setOnClickListener(this);
        likeBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        cmtBtn.setOnClickListener(this);
        itemUserHead.setOnClickListener(this);
        // The root view is tagged with this holder so code holding only the row view can find it.
        convertView.setTag(this);
    }

    @Override
    public void onClick(View view) {
        // The content text and the comment button both open the feed detail.
        switch(view.getId()){
            case R.id.feed_item_user_head:
                toOtherHome(view);
                break;
            case R.id.feed_item_cmt:
                toFeedDetial(view);
                break;
            case R.id.feed_item_content:
                toFeedDetial(view);
                break;
            case R.id.feed_item_like:
                toLike(view);
                break;
            case R.id.feed_item_share:
                toShare(view);
                break;
        }
    }
    
    private void toOtherHome(View v){
        // The avatar uses a keyed tag, not the default one. If that tag is unset, the click does
        // nothing.
        FeedItemViewHolder mViewHolder = (FeedItemViewHolder) v.getTag(R.integer.feed_item_header_tag);
        if(mViewHolder!=null){
            FeedInfo info = mViewHolder.info;
            if(info!=null){
                MobclickAgent.onEvent(mContext, "android_feed_other_home", info.publishName);
            }
            Intent intent = new Intent(mContext, OtherUserHomeActivity.class);
            // The whole FeedInfo is sent to the next activity as a JSON string.
            intent.putExtra("info", JSON.toJSONString(mViewHolder.info));
            intent.setFlags(0x20000000);
            mContext.startActivity(intent);
        }
    }
    
    private void toFollow(View v){
    }
    private void toShare(View v){
        // Reads the default tag and uses it without a null check.
        FeedItemViewHolder mViewHolder = (FeedItemViewHolder) v.getTag();
        FeedInfo info = mViewHolder.info;
        if(info!=null){
            MobclickAgent.onEvent(mContext, "android_feed_share", info.publishName+":"+info.content);
        }
        ShareInfo shareInfo = new ShareInfo();
        // Only the first image is shared, and only when the list is not empty.
        if(info.blogImageList.size()>0){
        shareInfo.imageUrl = info.blogImageList.get(0).url;
        }
        shareInfo.shareTitle = info.content;
        shareInfo.shareText = info.content;
        shareInfo.shareUrl = info.shareUrl;
        shareInfo.id = info.id;
        Intent intent = new Intent(mContext, ShareDialog.class);
        intent.putExtra("shareInfo", JSON.toJSONString(shareInfo));
        ((Activity)mContext).startActivityForResult(intent, 5);
        // The count goes up as soon as the dialog is launched, not when its result (request code
        // 5) comes back.
        mViewHolder.info.shareNum = mViewHolder.info.shareNum+1;
    }
    private void toLike(View v){
        FeedItemViewHolder mViewHolder = (FeedItemViewHolder) v.getTag();
        // The like toggle and the update of the button's view are left to FeedItemAction.
        FeedItemAction.feedLike(mContext, mViewHolder.info, mViewHolder.likeBtn, 4);
    }
    
    private void toImageDetial(View v) {
        // Uses the keyed feed_image_tag tag. It sends only the image list, as JSON, together with
        // the holder's position as the index to open at.
        FeedItemViewHolder mViewHolder = (FeedItemViewHolder) v.getTag(R.id.feed_image_tag);
        if(mViewHolder!=null){
            FeedInfo info = mViewHolder.info;
            if(info!=null){
                MobclickAgent.onEvent(mContext, "android_feed_ImageDetial", info.publishName+":"+info.content);
            }
            Intent intent = new Intent(mContext, FeedImagesActivity.class);
            intent.putExtra("info", JSON.toJSONString(mViewHolder.info.blogImageList));
            intent.setFlags(0x20000000);
            intent.putExtra("position", mViewHolder.position);
            mContext.startActivity(intent);
        }
    }
    
    private void toFeedDetial(View v){
        // If the default tag holds no holder, the click does nothing.
        FeedItemViewHolder mViewHolder = (FeedItemViewHolder) v.getTag();
        if(mViewHolder!=null){
            Intent intent = new Intent(mContext, FeedDetailActivity.class);
            intent.putExtra("info", JSON.toJSONString(mViewHolder.info));
            intent.setFlags(0x20000000);
            mContext.startActivity(intent);
        }
    }
}
