/*
 * Shows a user's home page as a recycler list, with a header bound to profile info at position 0,
 * feed posts in the middle, and a loading footer at the end. It keeps its own copy of the feed
 * list, which setData replaces. setOInfo supplies the header data, and setIsNotMore decides
 * whether the footer's loading view is shown. Each feed row gets a fresh image pager adapter on
 * bind, and the shared fragment manager is passed to the holders and the image adapters.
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
import com.cynovan.piece.android.adapter.holder.feed.UserHomeHeaderHolder;
import com.cynovan.piece.android.modle.feed.FeedInfo;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.image.ImageManager2;

import java.util.ArrayList;
import java.util.List;

public class UserHomeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context mContext;

    private FragmentManager fm;

    public List<FeedInfo> list;

    private static final int TYPE_ITEM = 0;
	private static final int TYPE_FOOTER = 1;
    private static final int TYPE_HEADER = 2;

    public UserHomeRecyclerViewAdapter(Context mContext, FragmentManager fm,List<FeedInfo> list,UserHomeHeaderHolder.onTabClickListener mTabClickListener) {
		this.mContext = mContext;
        this.fm = fm;
		// Copies the caller's list, so later changes to that list show only after setData.
		this.list = new ArrayList<>();
        this.list.addAll(list);
		this.mTabClickListener = mTabClickListener;
	}

	
	public void setOInfo(LoginInfoModel oInfo) {
		this.oInfo = oInfo;
        // Rebinds all rows, which is how the header picks up the new info.
        notifyDataSetChanged();
	}

	public void initOptions(int defultImage) {

	}
	

	@Override
	public int getItemCount() {
		// Header and footer take two extra slots, so 3 posts give 5 rows: the header at 0, posts
		// at 1 to 3, and the footer at 4, since 4 + 1 == 5.
		return list.size() + 2;
	}

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return TYPE_HEADER;
        } else if(position+1 == getItemCount()){
            return TYPE_FOOTER;
        }else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mViewHolder, int position) {
        if (mViewHolder instanceof FeedItemViewHolder) {

            // Shift past the header, so position 1 reads list index 0.
            FeedInfo info = list.get(position - 1);
            FeedItemViewHolder itemViewHolder = (FeedItemViewHolder) mViewHolder;
            // The image count picks the layout: no images hides the pager, one image shows the
            // pager without an indicator, and two or more show both.
            if (info.blogImageList.size() == 0) {
                itemViewHolder.pager_view.setVisibility(View.GONE);
            } else if (info.blogImageList.size() == 1) {
                itemViewHolder.pager_view.setVisibility(View.VISIBLE);
                itemViewHolder.mCIndicator.setVisibility(View.GONE);
            } else {
                itemViewHolder.pager_view.setVisibility(View.VISIBLE);
                itemViewHolder.mCIndicator.setVisibility(View.VISIBLE);
            }

            itemViewHolder.itemTime.setText("发布于" + ToolUtil.convertL2DFeed(info.createTime));

            itemViewHolder.itemContent.setText(info.content);
            itemViewHolder.likeBtn.setText(info.likeNum + "");
            itemViewHolder.cmtBtn.setText(info.commentNum + "");

            itemViewHolder.itemUserName.setText(info.publishName);

            if (position == 0) {
                itemViewHolder.divider.setVisibility(View.GONE);
            } else {
                itemViewHolder.divider.setVisibility(View.VISIBLE);
            }

            // Any value other than "0", including null, shows the badge, because the comparison is
            // made on the literal.
            if("0".equals(info.authorityType)){
                itemViewHolder.isV.setVisibility(View.GONE);
            }else {
                itemViewHolder.isV.setVisibility(View.VISIBLE);
            }

            if (position == 0) {
                itemViewHolder.divider.setVisibility(View.GONE);
            } else {
                itemViewHolder.divider.setVisibility(View.VISIBLE);
            }

            // A new image adapter is built on each bind, since a recycled holder may carry another
            // post's images; the indicator is then tied to that pager.
            FeedImagesAdapter imageAdapter = new FeedImagesAdapter(fm, info.blogImageList);
            itemViewHolder.imagePager.setAdapter(imageAdapter);
            itemViewHolder.mCIndicator.setViewPager(itemViewHolder.imagePager);
            ImageManager2.from(mContext).displayImage(itemViewHolder.itemUserHead, info.publishHeadImg, R.drawable.haidou);

            // The like icon is set on every bind because a recycled row may still show the other
            // state.
            if (info.isLike) {
                itemViewHolder.likeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_liked,0,0,0);
            } else {
                itemViewHolder.likeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_like, 0, 0, 0);
            }
            // The holder keeps the bound post, and the clickable views are tagged with the holder
            // so that a click can reach it.
            itemViewHolder.info = info;
            itemViewHolder.itemContent.setTag(mViewHolder);
            itemViewHolder.likeBtn.setTag(mViewHolder);
            itemViewHolder.cmtBtn.setTag(mViewHolder);
            itemViewHolder.shareBtn.setTag(mViewHolder);
        } else if (mViewHolder instanceof UserHomeHeaderHolder) {
            setHeaderView(mViewHolder);
        } else if (mViewHolder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) mViewHolder;
            // isMore starts as true, so the loading view shows until setIsNotMore(false) is
            // called.
            if (isMore) {
                footerViewHolder.loadingView.setVisibility(View.VISIBLE);
            } else {
                footerViewHolder.loadingView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == TYPE_HEADER) {
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.other_user__home_header_view_new, null);
            holder =  new UserHomeHeaderHolder(headerView, mContext, fm, mTabClickListener);
        }else if(viewType == TYPE_FOOTER) {
            View mFooterViewLoading = LayoutInflater.from(mContext).inflate(R.layout.view_recycler_view_loading, null);
            // Inflated without a parent, so full width and wrap height are set here; the item row
            // below does the same.
            mFooterViewLoading.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            holder = new FooterViewHolder(mFooterViewLoading);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.feed_item, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            holder = new FeedItemViewHolder(view, mContext, fm);
        }
        return holder;
    }

    public void hideFooterView() {

    }


    // 头布局
    private LoginInfoModel oInfo;

    private UserHomeHeaderHolder.onTabClickListener mTabClickListener;

    private void setHeaderView(RecyclerView.ViewHolder mViewHolder) {
        UserHomeHeaderHolder userHomeHeaderHolder = (UserHomeHeaderHolder) mViewHolder;
        // oInfo stays null until setOInfo is called, and the header receives that null until then.
        userHomeHeaderHolder.setData(oInfo);
    }

	// 底布局
    private boolean isMore = true;


    public void setIsNotMore(boolean isMore){
        // Does not notify the adapter, so the footer changes only when it is next bound; passing
        // false hides the loading view.
        this.isMore = isMore;
    }

    public void setData(List<FeedInfo> cList) {
        // Clears and refills the same list object, then rebinds every row, header and footer
        // included.
        list.clear();
        list.addAll(cList);
        notifyDataSetChanged();
    }
}
