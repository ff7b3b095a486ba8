/*
 * Holds the footer row of the feed list and finds its loading view, which the list adapter shows
 * or hides.
 */
package com.cynovan.piece.android.adapter.holder.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cynovan.piece.android.R;

public class FooterViewHolder extends RecyclerView.ViewHolder {

	public View loadingView;
	
	public FooterViewHolder(View view) {
		super(view);
		loadingView = view.findViewById(R.id.loading_more_view);
	}

}
