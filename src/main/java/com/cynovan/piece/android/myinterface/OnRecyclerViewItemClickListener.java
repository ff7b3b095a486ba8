/*
 * Callback contract for RecyclerView item clicks, passing the clicked view and its data.
 */
package com.cynovan.piece.android.myinterface;

import android.view.View;

/**
 * 说明:RecyclerView Item的点击事件
 */
public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, Object data);
}
