/*
 * Binds a list of topics to rows with a square image, a title, like and comment counts and a
 * volume-and-date label, using the view holder from BaseShareAdapter. Clicks on views whose ids
 * match the like, share or reply buttons are routed, through the holder kept in the view's tag, to
 * the base adapter's doAction, shareText and reply.
 */
package com.cynovan.piece.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.modle.topic.TopicInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.image.ImageManager2;

import java.util.List;

public class UserLikeTopicPicListAdapter extends BaseShareAdapter implements
        View.OnClickListener {

    private List<TopicInfo> list;

    public UserLikeTopicPicListAdapter(Context mContext, List<TopicInfo> list) {
        super(mContext);
        this.list = list;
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
        BaseShareAdapter.ViewHolder mViewHolder;

        if (convertView == null) {
            mViewHolder = new BaseShareAdapter.ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.nhpic_list_item, null);
            mViewHolder.itemImageView = (ImageView) convertView
                    .findViewById(R.id.bl_item_pic);
            mViewHolder.tTtile = (TextView) convertView
                    .findViewById(R.id.bl_item_tile);
            mViewHolder.like_lable = (TextView) convertView.findViewById(R.id.bl_like_num);
            mViewHolder.comment_lable = (TextView) convertView.findViewById(R.id.bl_comment_num);
            mViewHolder.time_lable = (TextView)convertView.findViewById(R.id.bl_item_time);
            // The context must be an Activity. The image is made a square as wide as the screen,
            // so a 1080px screen gives 1080 × 1080.
            int lpWidth = ToolUtil.getScreenWidth((Activity) mContext);
            mViewHolder.itemImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                    lpWidth, lpWidth));
            // The holder is stored in the tag so that reused views skip the lookups above.
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (BaseShareAdapter.ViewHolder) convertView.getTag();
        }
        TopicInfo info = list.get(position);
        mViewHolder.tTtile.setText(info.title);
        // Forced visible on every bind so that a reused row never keeps another visibility.
        mViewHolder.itemImageView.setVisibility(View.VISIBLE);
        ImageManager2.from(mContext).displayImage(mViewHolder.itemImageView,
                info.mainImg,R.drawable.pic_def_640);
        mViewHolder.like_lable.setText(info.likeNum+"");
        mViewHolder.comment_lable.setText(info.commentNum+"");
        // Built from "VOL", the journal number, a dot and the date string, so journal number 12
        // gives "VOL12." followed by the date.
        mViewHolder.time_lable.setText("VOL"+info.journalNum
                +"."+ToolUtil.toDataString(info.createTime));
        return convertView;
    }



    @Override
    public void onClick(View v) {
        // Precondition: the clicked view's tag must hold a BaseShareAdapter.ViewHolder, or the
        // cast fails; ids other than the three below are ignored.
        BaseShareAdapter.ViewHolder mViewHolder = (BaseShareAdapter.ViewHolder) v.getTag();
        switch (v.getId()) {
            case R.id.like_btn:
                doAction(mViewHolder, 0);
                break;
            case R.id.share_btn:
                shareText(mViewHolder);
                break;
            case R.id.reply_btn:
                reply(mViewHolder);
                break;
            default:
                break;
        }
    }

}
