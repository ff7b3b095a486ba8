/*
 * Holds the header of another user's home page: the avatar, follow button, introduction, like,
 * fans and following counts, and the title bar, and it wires their clicks. Each count and
 * introduction listener gets the holder from the clicked view's tag, then its oInfo. It returns
 * silently if either is missing, or if the introduction or the count that gates it is empty or
 * zero. Otherwise it opens the introduction or the fans list for that user. The back and follow
 * buttons cast the context to OtherUserHomeActivity, so the holder only works when it is built
 * with that activity. The binding code must set the view tags and oInfo.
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
import com.cynovan.piece.android.activity.user.FansListActivity;
import com.cynovan.piece.android.activity.user.OtherUserHomeActivity;
import com.cynovan.piece.android.activity.user.UserIntroActivity;
import com.cynovan.piece.android.modle.user.OtherInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.makeramen.RoundedImageView;

public class OtherHomeHeaderHolder extends RecyclerView.ViewHolder{
    /**
     * Read by every click listener through the view's tag; if it is null, every click is ignored.
     */
    public OtherInfo oInfo; // 其他用户信息
    public RoundedImageView userHeader;// 用户头像
    public ImageButton followBtn;
    public TextView userIntro;// 用户介绍
    public TextView likeNum, fansNum, attionNum;// 点赞、粉丝、关注

    public ImageView isVImageView;
    public TextView topTitleView;// 标题
    public View topView;// 标题栏
    public ImageButton leftBtn;// 左边按钮
    private Context mContext;
    private FragmentManager fm;
    private int lpWidth;

    public OtherHomeHeaderHolder(View headerView, Context context, FragmentManager fm) {
        super(headerView);
        this.mContext = context;
        
        // The title bar is made transparent so the header content shows behind it.
        headerView.findViewById(R.id.top_title_view).setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        userHeader = (RoundedImageView) headerView.findViewById(
                R.id.user_header);
        followBtn = (ImageButton) headerView.findViewById(R.id.user_follow_btn);
        userIntro = (TextView) headerView.findViewById(R.id.user_info_intr);
        attionNum = (TextView) headerView.findViewById(R.id.attion_num);
        fansNum = (TextView) headerView.findViewById(R.id.fans_num);
        likeNum = (TextView) headerView.findViewById(R.id.like_num);
        this.leftBtn = (ImageButton) headerView.findViewById(R.id.left_btn);
        // The same view whose background is set transparent above.
        this.topView = headerView.findViewById(R.id.top_title_view);
        this.topTitleView = (TextView) headerView.findViewById(R.id.top_title_text);
        isVImageView = (ImageView) headerView.findViewById(R.id.isV_image);
        // The back button is forced visible whatever the layout says.
        leftBtn.setVisibility(View.VISIBLE);
        userIntro.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The tag must be this holder, set by the binding code; otherwise the click does
                // nothing.
                OtherHomeHeaderHolder mHeaderHolder = (OtherHomeHeaderHolder) view.getTag();
                if (mHeaderHolder == null) {
                    return;
                }
                OtherInfo info = mHeaderHolder.oInfo;
                if (info == null) {
                    return;
                }
                // With no introduction text, nothing opens.
                if (ToolUtil.isEmpty(info.introduce)) {
                    return;
                }
                Intent intent = new Intent(mContext, UserIntroActivity.class);
                intent.putExtra("info", info.introduce);
                intent.putExtra("isFans", true);
                mContext.startActivity(intent);
            }
        });
        likeNum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OtherHomeHeaderHolder mHeaderHolder = (OtherHomeHeaderHolder) view.getTag();
                if (mHeaderHolder == null) {
                    return;
                }
                OtherInfo info = mHeaderHolder.oInfo;
                if (info == null) {
                    return;
                }
                // The like count is gated on attentionNum, not on a like count, and it opens the
                // same list as the following count, with isFans true.
                if (info.attentionNum == 0) {
                    return;
                }
                Intent intent = new Intent(mContext, FansListActivity.class);
                // The list is opened for this user's id. isFans is true here and false for the
                // fans count below.
                intent.putExtra("memberId", info.id);
                intent.putExtra("isFans", true);
                mContext.startActivity(intent);
            }
        });
        attionNum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OtherHomeHeaderHolder mHeaderHolder = (OtherHomeHeaderHolder) view.getTag();
                if (mHeaderHolder == null) {
                    return;
                }
                OtherInfo info = mHeaderHolder.oInfo;
                if (info == null) {
                    return;
                }
                if (info.attentionNum == 0) {
                    return;
                }
                Intent intent = new Intent(mContext, FansListActivity.class);
                intent.putExtra("memberId", info.id);
                intent.putExtra("isFans", true);
                mContext.startActivity(intent);
            }
        });
        fansNum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OtherHomeHeaderHolder mHeaderHolder = (OtherHomeHeaderHolder) view.getTag();
                if (mHeaderHolder == null) {
                    return;
                }
                OtherInfo info = mHeaderHolder.oInfo;
                if (info == null) {
                    return;
                }
                // A user with no fans opens nothing.
                if (info.fansNum == 0) {
                    return;
                }
                Intent intent = new Intent(mContext, FansListActivity.class);
                intent.putExtra("memberId", info.id);
                intent.putExtra("isFans", false);
                mContext.startActivity(intent);
            }
        });

        // The back button finishes the hosting activity. This throws if the context is not an
        // OtherUserHomeActivity.
        if (this.leftBtn != null) {
            this.leftBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((OtherUserHomeActivity) mContext).finish();
                }
            });
        }
        // Following is delegated to the activity's attention method, which receives the clicked
        // button.
        followBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((OtherUserHomeActivity) mContext).attention(view);
            }
        });

    }

}
