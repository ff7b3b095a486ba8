/*
 * Callback interface reporting a tapped item's view and its position.
 */
package com.cynovan.piece.android.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View itemView, int position);
}
