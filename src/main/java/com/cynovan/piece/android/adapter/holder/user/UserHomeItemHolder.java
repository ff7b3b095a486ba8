/*
 * Holds the icon and name views of one user-home list row and passes a tap on the row to an
 * optional item-click listener, along with the holder's position.
 */
package com.cynovan.piece.android.adapter.holder.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.listener.OnItemClickListener;
import com.cynovan.piece.android.modle.user.UserHomeItem;

public class UserHomeItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private OnItemClickListener onItemClickListener;
    public int position;

    public ImageView itemImageView;
    public TextView itemTextView;
    public UserHomeItem userHomeItem;

    public UserHomeItemHolder(View itemView, OnItemClickListener onItemClickListener) {
        super(itemView);
        this.onItemClickListener = onItemClickListener;
        itemImageView = (ImageView) itemView
                .findViewById(R.id.item_icon);

        itemTextView = (TextView) itemView.findViewById(R.id.item_name);

        // The whole row is the click target, but onClick reports a tap only when the row's root
        // view has the id user_home_item_view.
        itemView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_home_item_view:
                if (onItemClickListener != null) {
                    // getPosition reads the holder's position when the tap happens, not a value
                    // saved at bind time. A null listener makes the tap a no-op.
                    onItemClickListener.onItemClick(v, getPosition());
                }
                break;
        }

    }
}
