/*
 * Binds the header row of a user's home list: a pager of profile pages sized from the screen width
 * with a dot indicator, two tabs that switch between created and liked feeds, and top-bar buttons
 * that open the message center and the settings screen. All wiring happens once in the
 * constructor. setData later hands the login model to the pager's adapter, because the adapter is
 * built while oInfo is still unset. The two tabs share selectedTabButton so that exactly one is
 * selected, and each tab change is reported through onTabClickListener.
 */
package com.cynovan.piece.android.adapter.holder.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.msg.MsgCenterActivity;
import com.cynovan.piece.android.activity.setting.SettingActivity;
import com.cynovan.piece.android.adapter.UserHeaderAdapter;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.view.MyViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class UserHomeHeaderHolder extends RecyclerView.ViewHolder{

	/**
	 * Both tab handlers check this for null before calling it, so a holder built without a
	 * listener still switches tabs.
	 */
	private onTabClickListener mTabClickListener;
	private FragmentManager fm ;
	public LoginInfoModel oInfo;
	private Context mContext;
	public ImageView isVImageView;
	public UserHeaderAdapter adapter;
	public ImageButton createdFeedBtn;
	public ImageButton likeFeedbtn;
	public MyViewPager headerPager;
	public CirclePageIndicator mCIndicator;
	public View headerPagerView;
	private int lpWidth;
	public ImageButton followBtn;
	/**
	 * Holds whichever tab is currently selected. Each tab handler deselects it before selecting
	 * the clicked tab, and the constructor starts it at the created tab.
	 */
	public View selectedTabButton;
	public ImageButton leftBtn;
	public TextView topTitleView;
	public View actionView;
	public View topView;

	public UserHomeHeaderHolder(View headerView, Context context, FragmentManager fm, onTabClickListener mOnTabClickListener) {
		super(headerView);
		mTabClickListener = mOnTabClickListener;
		mContext=context;
		isVImageView=(ImageView) headerView.findViewById(R.id.isV_image);
		createdFeedBtn=(ImageButton) headerView.findViewById(R.id.user_created_feed_btn);
		likeFeedbtn=(ImageButton) headerView.findViewById(R.id.user_liked_feed_btn);
		headerPager=(MyViewPager) headerView.findViewById(R.id.user_header_pager);
		mCIndicator=(CirclePageIndicator) headerView.findViewById(R.id.cindicator);
		headerPagerView=headerView.findViewById(R.id.user_header_pager_view);
		// The context is cast to Activity to read the screen width, so this holder must be built
		// with an Activity context.
		lpWidth = ToolUtil.getScreenWidth((Activity) mContext);
		// The height is 4/5 of the screen width, so a 1080 px wide screen gives 864 px.
		headerPagerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, lpWidth*4/5));
		followBtn=(ImageButton) headerView.findViewById(R.id.right_btn);
	    // oInfo has not been assigned yet at this point, so the adapter starts without a model
	    // until setData supplies one.
	    adapter=new UserHeaderAdapter(fm, oInfo);
		headerPager.setAdapter(adapter);
		// The indicator library needs the pager to have an adapter when it is attached, hence this
		// order.
		mCIndicator.setViewPager(headerPager);
		
		leftBtn=(ImageButton) headerView.findViewById(R.id.left_btn);
		topView= headerView.findViewById(R.id.top_title_view);
		topTitleView=(TextView) headerView.findViewById(R.id.top_title_text);
		// The shared top bar is repurposed here. The left button shows the message icon and the
		// right one the settings icon, and the title is hidden while still keeping its space.
		leftBtn.setImageResource(R.drawable.msg_icon);
		leftBtn.setVisibility(View.VISIBLE);
		topTitleView.setVisibility(View.INVISIBLE);
		followBtn.setImageResource(R.drawable.setting_btn);
		followBtn.setVisibility(View.VISIBLE);
		
		actionView=headerView.findViewById(R.id.user_header_action_view);
		actionView.setVisibility(View.VISIBLE);

		createdFeedBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on the tab that is already selected does nothing, so the listener fires
				// only when the tab changes. selectedTabButton always holds the currently selected
				// tab.
				if(!v.isSelected()){
					if(selectedTabButton!=null){
						selectedTabButton.setSelected(false);
					}
					v.setSelected(true);
					selectedTabButton=v;
					if(mTabClickListener!=null){
						mTabClickListener.onCreatedData();
					}
				}
			}
		});
		
		likeFeedbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Follows the same rule as the created tab, but reports onLikeData.
				if(!v.isSelected()){
					if(selectedTabButton!=null){
						selectedTabButton.setSelected(false);
					}
					v.setSelected(true);
					selectedTabButton=v;
					if(mTabClickListener!=null){
						mTabClickListener.onLikeData();
					}
				}
			}
		});
		if(leftBtn != null){
			leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both top-bar buttons only start an activity from the stored context; the
					// Intent carries no extras.
					mContext.startActivity(new Intent(mContext, MsgCenterActivity.class));
				}
			});
		}
		followBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, SettingActivity.class));
			}
		});
		// The created tab is selected directly rather than through its click handler. No listener
		// call happens during construction, and a first click on this tab is ignored.
		createdFeedBtn.setSelected(true);
		selectedTabButton=createdFeedBtn;
	}
	/**
	 * The adapter only learns of the model through this call, so the pager shows user data only
	 * after it runs.
	 */
	public void setData(LoginInfoModel oInfo){
		this.oInfo = oInfo;
		adapter.setData(oInfo);
	}
	/**
	 * Receives one call per tab change and is never called again for the tab that is already
	 * selected.
	 */
	public static interface onTabClickListener{
		public void onCreatedData();
		public void onLikeData();
	}
}
