/*
 * Binds a list of feeds into a RecyclerView, plus one trailing footer row that shows a loading
 * view while more data is expected. On bind, each item row's FeedItemViewHolder gets its texts,
 * avatar, badge and an image pager built from the feed's image list. The holder and the feed are
 * stored as view tags so that the holder's own click handlers and this adapter's onClick can find
 * them. A click on an item root goes to the registered listener, and a click on the image area
 * opens FeedImagesActivity. setDate and setIsNotMore change the list and the footer state from
 * outside.
 */
package com.cynovan.piece.android.adapter.feed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.feed.FeedImagesActivity;
import com.cynovan.piece.android.adapter.holder.feed.FeedItemViewHolder;
import com.cynovan.piece.android.adapter.holder.feed.FooterViewHolder;
import com.cynovan.piece.android.modle.feed.FeedInfo;
import com.cynovan.piece.android.myinterface.OnRecyclerViewItemClickListener;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.image.ImageManager2;

import java.util.List;

public class FeedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener  {

	/**
	 * View types returned by getItemViewType and checked in onCreateViewHolder.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_FOOTER = 1;  //说明是带有Footer的
	/**
	 * Read only when the footer binds; true shows the loading view.
	 */
	private boolean isMore = true;
	
	/**
	 * Per instance, so holders inflate and start screens with the context of this adapter's screen.
	 */
	private Context mContext;
	private FragmentManager fm;

	/**
	 * Public, and the same object the caller passed in; setDate refills it in place.
	 */
	public List<FeedInfo> list;
	
    /**
     * Optional; onClick skips the callback while it is null.
     */
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;  

    
	public FeedRecyclerViewAdapter(Context mContext, FragmentManager fm, 
			List<FeedInfo> list) {
		this.mContext = mContext;
		this.fm = fm;
		this.list = list;
	}
	
    public void setmOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {  
        this.mOnRecyclerViewItemClickListener = listener;  
    } 
    
    public void initOptions(int defultImage) {
	}
    
    @Override  
    public int getItemCount() {  
    	// 多返回一条，作为最后的 Footer
    	return list.size()+1; 
    }
    
    @Override  
    public int getItemViewType(int position) { 
        // The last position is the footer: with 3 feeds the count is 4, so position 3 gives
        // TYPE_FOOTER and positions 0 to 2 give TYPE_ITEM.
        return position+1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM ;  
    }
    
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder mViewHolder,
			final int position) {
		if(mViewHolder instanceof FeedItemViewHolder)  {
			// Item holders are only created for positions below list.size(), so this index is in
			// range.
			FeedInfo info = list.get(position);
			FeedItemViewHolder itemViewHolder = (FeedItemViewHolder) mViewHolder;
			itemViewHolder.itemTime.setText("发布于" + ToolUtil.convertL2DFeed(info.createTime));
			itemViewHolder.itemContent.setText(info.content);
			itemViewHolder.likeBtn.setText(info.likeNum+"");
			itemViewHolder.cmtBtn.setText(info.commentNum+"");
			// An authorityType of "0" hides the badge image; any other value, null included, shows
			// it.
			if("0".equals(info.authorityType)){
				itemViewHolder.isV.setVisibility(View.GONE);
			}else{
				itemViewHolder.isV.setVisibility(View.VISIBLE);
			}
			
			// The top item shows no divider.
			if(position == 0){
				itemViewHolder.divider.setVisibility(View.GONE);
			}else{
				itemViewHolder.divider.setVisibility(View.VISIBLE);
			}
			if(info.isFans){
			}	
			// A new pager adapter is made on every bind and shares the feed's image list by
			// reference.
			FeedImagesAdapter imageAdapter = new FeedImagesAdapter(fm, info.blogImageList);
			itemViewHolder.imagePager.setAdapter(imageAdapter);
			itemViewHolder.mCIndicator.setViewPager(itemViewHolder.imagePager);
				// With no images the whole pager area is hidden. With one image the pager shows
				// but the dot indicator is hidden. With two or more, both show.
				if(info.blogImageList.size() == 0){
					itemViewHolder.pager_view.setVisibility(View.GONE);
				}else if(info.blogImageList.size() == 1){
					itemViewHolder.mCIndicator.setVisibility(View.GONE);
					itemViewHolder.pager_view.setVisibility(View.VISIBLE);
				}else{
					itemViewHolder.mCIndicator.setVisibility(View.VISIBLE);
					itemViewHolder.pager_view.setVisibility(View.VISIBLE);
				}
				ImageManager2.from(mContext).displayImage(itemViewHolder.itemUserHead, info.publishHeadImg, R.drawable.haidou);
			if(info.isLike){
				itemViewHolder.likeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_liked, 0, 0, 0);
			}else{
				itemViewHolder.likeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_like, 0, 0, 0);
			}
			itemViewHolder.itemUserName.setText(info.publishName);
			itemViewHolder.info = info;
			// The holder's click handlers read these tags back: plain tags on the content, like,
			// comment and share views, the header key on the avatar, and the holder on the image
			// area for this adapter's onClick.
			itemViewHolder.itemContent.setTag(mViewHolder);
			itemViewHolder.likeBtn.setTag(mViewHolder);
			itemViewHolder.cmtBtn.setTag(mViewHolder);
			itemViewHolder.shareBtn.setTag(mViewHolder);
			itemViewHolder.itemUserHead.setTag(R.integer.feed_item_header_tag, itemViewHolder);
			// The item click listener receives the feed from this tag.
			itemViewHolder.feed_item_layout.setTag(R.integer.feed_item_onclick_tag,info);
			itemViewHolder.imagesView.setTag(itemViewHolder);
		} else if(mViewHolder instanceof FooterViewHolder) {  
			FooterViewHolder footerViewHolder = (FooterViewHolder) mViewHolder;
			// The footer binds on every refresh, and isMore decides whether its loading view is
			// visible.
			if(isMore){
				footerViewHolder.loadingView.setVisibility(View.VISIBLE);
			}else{
				footerViewHolder.loadingView.setVisibility(View.GONE);
			}
        }  
	}
	

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if(viewType == TYPE_ITEM){
	        // Inflating without a parent leaves the view with no layout params, so full-width,
	        // wrap-height params are set next.
	        View view = LayoutInflater.from(mContext).inflate(R.layout.feed_item, null);  
	        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	        FeedItemViewHolder itemViewHolder = new FeedItemViewHolder(view,mContext,fm);
	        // Both the row root and its image area send clicks to this adapter's onClick, which
	        // dispatches by view id.
	        view.setOnClickListener(this);
	        view.findViewById(R.id.feed_image_view).setOnClickListener(this);
	        return itemViewHolder; 
		}else{
			View mFooterViewLoading = LayoutInflater.from(mContext).inflate(R.layout.view_recycler_view_loading, null);
			mFooterViewLoading.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			FooterViewHolder footerViewHolder = new FooterViewHolder(mFooterViewLoading);
			return footerViewHolder;
		}
	}
	
	public void hideFooterView(){
	}
	/**
	 * Only stores the flag; the footer changes the next time it is bound, e.g. after a notify
	 * call.
	 */
	public void setIsNotMore(boolean isMore){
			this.isMore = isMore;
	}
	/**
	 * Replaces the contents of the shared list in place and redraws every row.
	 */
	public void setDate(List<FeedInfo> hotFeeds) {
		list.clear();
		list.addAll(hotFeeds);
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.feed_item_layout:
			if (mOnRecyclerViewItemClickListener != null) {
				// Passes the feed that bind stored under feed_item_onclick_tag.
				mOnRecyclerViewItemClickListener.onItemClick(v,v.getTag(R.integer.feed_item_onclick_tag));
			}
			break;
		case R.id.feed_image_view:
			// Bind set the holder as this view's plain tag; an unbound view gives null and nothing
			// opens.
			FeedItemViewHolder itemViewHolder = (FeedItemViewHolder) v.getTag();
			if(itemViewHolder != null){
				if(itemViewHolder.info != null){
					if(itemViewHolder.info.blogImageList != null){
						Intent intent = new Intent(mContext,FeedImagesActivity.class);
						// The image list goes as a JSON string under "info", together with the
						// holder's position field under "position".
						intent.putExtra("info", JSON.toJSONString(itemViewHolder.info.blogImageList));
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("position", itemViewHolder.position);
						mContext.startActivity(intent);
					}
				}
			}
			break;
		}
	}

}
