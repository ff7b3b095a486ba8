/*
 * Holds a RecyclerView footer row and exposes its loading_more_view child to the code that binds
 * the footer.
 */
package com.cynovan.piece.android.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cynovan.piece.android.R;

public class FooterViewHolder extends RecyclerView.ViewHolder{

    public View loadingView;
    
    public FooterViewHolder(View view) {
        super(view);
        loadingView = view.findViewById(R.id.loading_more_view);
    }

}
