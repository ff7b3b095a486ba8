/*
 * Feeds a RecyclerView with a profile header at position 0, one row per FeedInfo in the held list,
 * and a loading footer at the last position. getItemViewType maps each position to one of three
 * type constants, onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches
 * on the holder's class, subtracting one from the position to index the list. Header content comes
 * from the OtherInfo given to setOInfo, and the footer's loading view follows the isMore flag set
 * through setIsNotMore. setData replaces the list contents in place and refreshes every row.
 */
package com.cynovan.piece.android.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.adapter.feed.FeedImagesAdapter;
import com.cynovan.piece.android.adapter.holder.feed.FeedItemViewHolder;
import com.cynovan.piece.android.adapter.holder.feed.FooterViewHolder;
import com.cynovan.piece.android.adapter.holder.feed.OtherHomeHeaderHolder;
import com.cynovan.piece.android.modle.feed.FeedInfo;
import com.cynovan.piece.android.modle.user.OtherInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.image.ImageManager2;

import java.util.List;

public class OtherHomeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The three view-type values only need to differ from each other; getItemViewType returns them
     * and onCreateViewHolder switches on them.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_HEADER = 2;

    private Context mContext;
    private FragmentManager fm;
    /**
     * The constructor keeps the caller's list reference, so the clear and addAll in setData change
     * that same list object.
     */
    public List<FeedInfo> list;
    /**
     * Stays null until setOInfo is called; while null, binding the header row leaves it untouched.
     */
    private OtherInfo oInfo;

    /**
     * Starts true, so the footer shows its loading view until setIsNotMore passes false.
     */
    private boolean isMore = true;

    public OtherHomeRecyclerViewAdapter(Context context, FragmentManager fm,
                                    List<FeedInfo> list) {
        mContext = context;
        this.fm = fm;
        this.list = list;
    }

    /**
     * Only stores the value and does not notify the RecyclerView, so the header shows it the next
     * time position 0 is bound.
     */
    public void setOInfo(OtherInfo oInfo) {
        this.oInfo = oInfo;
    }

    public void initOptions(int defultImage) {
    }

    @Override
    public int getItemCount() {
        // one header row and one footer row around the feed items
        return list.size() + 2;
    }

    /**
     * With 3 feed items the count is 5: position 0 is the header, 4 the footer and 1 to 3 items;
     * with an empty list, 0 is the header and 1 the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }

        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }

        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mViewHolder, int pos) {

            if (mViewHolder instanceof FeedItemViewHolder) {

                // The header takes position 0, so position 1 reads list index 0.
                FeedInfo info = list.get(pos - 1);
                FeedItemViewHolder itemViewHolder = (FeedItemViewHolder) mViewHolder;

                itemViewHolder.itemTime.setText("发布于" + ToolUtil.convertL2DFeed(info.createTime));
                itemViewHolder.itemContent.setText(info.content);
                itemViewHolder.likeBtn.setText(info.likeNum + "");
                itemViewHolder.cmtBtn.setText(info.commentNum + "");
                itemViewHolder.itemUserName.setText(info.publishName);

                if (pos == 1) {
                    itemViewHolder.divider.setVisibility(View.GONE);
                } else {
                    itemViewHolder.divider.setVisibility(View.VISIBLE);
                }

                // Only the exact string "0" hides the badge; any other value, null included, shows
                // it.
                if ("0".equals(info.authorityType)) {
                    itemViewHolder.isV.setVisibility(View.GONE);
                } else {
                    itemViewHolder.isV.setVisibility(View.VISIBLE);
                }

                if (pos == 0) {
                    itemViewHolder.divider.setVisibility(View.GONE);
                } else {
                    itemViewHolder.divider.setVisibility(View.VISIBLE);
                }

                // No images hides the pager, one image shows it without the page indicator, and
                // two or more show both; blogImageList must not be null.
                if (info.blogImageList.size() == 0) {
                    itemViewHolder.pager_view.setVisibility(View.GONE);
                } else if (info.blogImageList.size() == 1) {
                    itemViewHolder.mCIndicator.setVisibility(View.GONE);
                    itemViewHolder.pager_view.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.mCIndicator.setVisibility(View.VISIBLE);
                    itemViewHolder.pager_view.setVisibility(View.VISIBLE);
                }

                // A new image adapter is built on every bind so a recycled holder shows this
                // item's images, and the indicator is attached again after the pager has its new
                // adapter.
                FeedImagesAdapter imageAdapter = new FeedImagesAdapter(fm, info.blogImageList);
                itemViewHolder.imagePager.setAdapter(imageAdapter);
                itemViewHolder.mCIndicator.setViewPager(itemViewHolder.imagePager);

                // The drawable argument is shown as the default image for the author's avatar.
                ImageManager2.from(mContext).displayImage(itemViewHolder.itemUserHead, info.publishHeadImg
                        , R.drawable.haidou);

                // The icon is set on both branches because a recycled holder may still carry the
                // previous row's liked state.
                if (info.isLike) {
                    itemViewHolder.likeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_liked, 0, 0, 0);
                } else {
                    itemViewHolder.likeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_like, 0, 0, 0);
                }

                // The info and the holder tags let code holding any of these four views reach this
                // row's FeedInfo via getTag.
                itemViewHolder.info = info;

                itemViewHolder.itemContent.setTag(mViewHolder);
                itemViewHolder.likeBtn.setTag(mViewHolder);
                itemViewHolder.cmtBtn.setTag(mViewHolder);
                itemViewHolder.shareBtn.setTag(mViewHolder);
            } else if (mViewHolder instanceof OtherHomeHeaderHolder) {
                setHeaderView(mViewHolder);
            } else if (mViewHolder instanceof FooterViewHolder) {
                FooterViewHolder footerViewHolder = (FooterViewHolder) mViewHolder;
                if (isMore) {
                    footerViewHolder.loadingView.setVisibility(View.VISIBLE);
                } else {
                    footerViewHolder.loadingView.setVisibility(View.GONE);
                }
            }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType == TYPE_HEADER){
            // Inflating with a null parent drops the layout's root layout params; the footer and
            // item views below set FILL_PARENT width and WRAP_CONTENT height explicitly for that
            // reason.
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.other_user__home_header_view_new, null);
            holder = new OtherHomeHeaderHolder(headerView, mContext, fm);
        } else if (viewType == TYPE_FOOTER) {
            View mFooterViewLoading = LayoutInflater.from(mContext).inflate(R.layout.view_recycler_view_loading, null);
            mFooterViewLoading.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new FooterViewHolder(mFooterViewLoading);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.feed_item, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new FeedItemViewHolder(view, mContext, fm);
        }
        return holder;
    }

    public void hideFooterView() {

    }


    /**
     * Runs only when oInfo is set; the holder fills itself from oInfo and the follow button image
     * is picked from isFans.
     */
    private void setHeaderView(RecyclerView.ViewHolder mViewHolder) {
        if (null != oInfo) {

            OtherHomeHeaderHolder otherHomeHeaderHolder = (OtherHomeHeaderHolder) mViewHolder;
            otherHomeHeaderHolder.setData(oInfo);

            if (oInfo.isFans) {
                otherHomeHeaderHolder.followBtn.setImageResource(R.drawable.followed_btn);
            } else {
                otherHomeHeaderHolder.followBtn.setImageResource(R.drawable.following_btn);
            }

            if ("0".endsWith(oInfo.authorityType)) {
            }


        }
    }

    /**
     * The argument goes straight into isMore, so true keeps the footer's loading view visible;
     * nothing is notified, so the footer changes on its next bind.
     */
    public void setIsNotMore(boolean isNotMore) {
        this.isMore = isNotMore;
    }

    /**
     * Clears before copying, so the argument must be a different list object from the held one or
     * both end up empty.
     */
    public void setData(List<FeedInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        this.notifyDataSetChanged();

    }
}
