package com.cynovan.piece.android.view.cardview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a CardView: subclasses give the count and build each card in getCardView.
 */
public abstract class CardAdapter<T> extends BaseAdapter {

    protected Context mContext;

    public CardAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public abstract int getCount();

    protected abstract View getCardView(int position, View convertView, ViewGroup parent);

    /**
     * The cards' data stays in the subclass, so there is no item to return here.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCardView(position, convertView, parent);
    }
}
