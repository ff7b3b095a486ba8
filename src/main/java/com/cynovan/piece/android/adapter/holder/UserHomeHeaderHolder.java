/*
 * Drives the header row of a user home list in a RecyclerView. The constructor looks up the
 * header's avatar, counter texts, intro text, title bar and buttons, sets their starting
 * visibility, and wires click handlers. The intro and counter handlers read the holder back from
 * the clicked view's tag and use its oInfo. Until the adapter has set that tag and oInfo, those
 * taps do nothing. The back and follow handlers cast the context to OtherUserHomeActivity.
 */
package com.cynovan.piece.android.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.activity.setting.SettingActivity;
import com.cynovan.piece.android.activity.user.FansListActivity;
import com.cynovan.piece.android.activity.user.OtherUserHomeActivity;
import com.cynovan.piece.android.activity.user.UserIntroActivity;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.cynovan.piece.android.util.ToolUtil;
import com.makeramen.RoundedImageView;

public class UserHomeHeaderHolder extends RecyclerView.ViewHolder {
	private Context mContext;
	private int lpWidth;
	public RoundedImageView userHeader;
	public ImageButton followBtn;
	public TextView	userIntro, attionNum, fansNum, likeNum;
	private FragmentManager fm;
	public	ImageButton leftBtn, rightBtn;
	public View topView;
	public TextView topTitleView;
	public ImageView isVImageView;
    /**
     * Profile data for this header. The click handlers reach it through the tagged holder, not
     * through this field directly.
     */
    public LoginInfoModel oInfo;
	public UserHomeHeaderHolder(View v, Context context,FragmentManager fm) {
		super(v);
		this.mContext = context;
		// The same view is kept below as topView, so its background stays transparent unless a
		// caller changes it.
		v.findViewById(R.id.top_title_view).setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		this.userHeader = (RoundedImageView) v.findViewById(R.id.user_header);
		this.followBtn = (ImageButton)v.findViewById(R.id.user_follow_btn);
		this.userIntro = (TextView)v.findViewById(R.id.user_info_intr);
		this.attionNum = (TextView)v.findViewById(R.id.attion_num);
		this.fansNum = (TextView)v.findViewById(R.id.fans_num);
		this.likeNum = (TextView)v.findViewById(R.id.like_num);
		this.leftBtn = (ImageButton)v.findViewById(R.id.left_btn);
		this.topView = v.findViewById(R.id.top_title_view);
		this.topTitleView = (TextView)v.findViewById(R.id.top_title_text);
		this.isVImageView = (ImageView)v.findViewById(R.id.isV_image);
		this.rightBtn = (ImageButton)v.findViewById(R.id.right_btn);
		// Starting state: back and follow buttons hidden, and the right button shown with the
		// settings icon, which opens SettingActivity. The fields are public, so a caller can
		// change this after construction.
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setImageResource(R.drawable.setting_btn);
		followBtn.setVisibility(View.GONE);
		this.userHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The avatar only acts when no user is logged in, by opening LoginActivity. When
				// logged in, tapping it does nothing.
				if (!UserInfoMannage.getInstance().hasLogined()) {
					Intent intent = new Intent(UserHomeHeaderHolder.this.mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
        this.userIntro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The holder comes from the view tag rather than this, so the data shown is
				// whichever holder the adapter tagged onto the view. A missing tag or a null oInfo
				// ends the tap silently.
				UserHomeHeaderHolder mHeaderHolder = (UserHomeHeaderHolder) v.getTag();
				if (mHeaderHolder != null) {
					LoginInfoModel info = mHeaderHolder.oInfo;
					if (info != null) {
						// The intro screen opens only for non-empty introduce text, which is
						// passed as the "info" extra.
						if (!ToolUtil.isEmpty(info.introduce)) {
							Intent intent = new Intent(mContext, UserIntroActivity.class);
							intent.putExtra("info", info.introduce);
							intent.putExtra("isFans", true);
							mContext.startActivity(intent);
						}
					}
				}
			}
		});
        this.likeNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserHomeHeaderHolder mHeaderHolder = (UserHomeHeaderHolder) v.getTag();
				if (mHeaderHolder != null) {
					LoginInfoModel info = mHeaderHolder.oInfo;
					if (info != null) {
						// The like count tap uses the same test and extras as the attention count
						// below. A nonzero attentionNum opens FansListActivity with the member id
						// and isFans true.
						if (info.attentionNum != 0) {
							Intent intent = new Intent(mContext, FansListActivity.class);
							intent.putExtra("memberId", info.id);
							intent.putExtra("isFans", true);
							mContext.startActivity(intent);
						}
					}
				}
			}
		});
		this.attionNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserHomeHeaderHolder mHeaderHolder = (UserHomeHeaderHolder) v.getTag();
				if (mHeaderHolder != null) {
					LoginInfoModel info = mHeaderHolder.oInfo;
					if (info != null) {
						if (info.attentionNum != 0) {
							Intent intent = new Intent(mContext, FansListActivity.class);
							intent.putExtra("memberId", info.id);
							intent.putExtra("isFans", true);
							mContext.startActivity(intent);
						}
					}

				}
			}
		});
		this.fansNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserHomeHeaderHolder mHeaderHolder = (UserHomeHeaderHolder) v.getTag();
				if (mHeaderHolder != null) {
					LoginInfoModel info = mHeaderHolder.oInfo;
					if (info != null) {
						// The fans count tap opens the same list with isFans false, and only when
						// fansNum is nonzero. A count of 0 opens nothing.
						if (info.fansNum != 0) {
							Intent intent = new Intent(mContext, FansListActivity.class);
							intent.putExtra("memberId", info.id);
							intent.putExtra("isFans", false);
							mContext.startActivity(intent);
						}
					}

				}
			}
		});
		// The back handler casts the context to OtherUserHomeActivity and finishes it.
		if(leftBtn!=null){
			leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((OtherUserHomeActivity)mContext).finish();
				}
			});
		}
		this.rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, SettingActivity.class);
				mContext.startActivity(intent);
			}
		});
		// The follow tap hands the button view to OtherUserHomeActivity.attention, which needs
		// that activity as the context.
		this.followBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OtherUserHomeActivity)mContext).attention(v);
			}
		});
	}
	
}
