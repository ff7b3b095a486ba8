/*
 * Binds a list of categories to rows showing a name and an image, sizing each image to half the
 * screen width minus gaps, at a 5:4 ratio.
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
import com.cynovan.piece.android.modle.find.CategoryInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.image.ImageManager2;

import java.util.List;

/**
 * 专题分类
 */
public class TopicTypeAdapter extends MyListBaseAdapter {

    private List<CategoryInfo> list;

    public TopicTypeAdapter(Context mContext, List<CategoryInfo> list) {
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
        ViewHolder mViewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.topic_type_item, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.img = (ImageView) convertView.findViewById(R.id.item_image);
            mViewHolder.title = (TextView) convertView.findViewById(R.id.item_title);
            mViewHolder.coverView= convertView.findViewById(R.id.cover_view);
            ViewGroup.LayoutParams lp = mViewHolder.img.getLayoutParams();
            // The context must be an Activity for this cast. Width is (screen - 3 × 10dp) / 2, so
            // a 1080px screen at 3x density gives (1080 - 90) / 2 = 495px wide and 495 × 4 / 5 =
            // 396px tall.
            int lpWidth = (ToolUtil.getScreenWidth((Activity) mContext) - ToolUtil.dp2px(mContext, 10) * 3) / 2;

            lp.width = lpWidth;
            lp.height = lpWidth * 4 / 5;

            mViewHolder.img.setLayoutParams(lp);
            // The cover view gets the same size as the image so that it lies exactly over it.
            mViewHolder.coverView.setLayoutParams( new RelativeLayout.LayoutParams(lpWidth,lpWidth * 4 / 5));
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        CategoryInfo info = list.get(position);
        mViewHolder.title.setText(info.name);

        // Padding is set on every bind, not only on creation, because a recycled view may come
        // from a position of the other parity; even positions get a 10dp left inset and odd
        // positions get none.
        if (position % 2 == 0) {
            convertView.setPadding(ToolUtil.dp2px(mContext, 10), 0, 0, 0);
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }

        // pic_def_640 is passed to the image loader as the default drawable.
        ImageManager2.from(mContext).displayImage(mViewHolder.img, info.imageUrl,R.drawable.pic_def_640);

        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView title;
        View coverView;
    }
}
