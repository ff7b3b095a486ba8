package com.cynovan.piece.android.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Base of the app's list adapters: keeps the Context they inflate and load images with.
 */
public abstract class MyListBaseAdapter extends BaseAdapter {

    protected Context mContext;

    public MyListBaseAdapter(Context context) {
        mContext = context;
    }
}
