/*
 * A plain ViewPager subclass: both constructors pass straight to the support ViewPager and nothing
 * else is changed.
 */
package com.cynovan.piece.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's ViewPager (ad banners, image pagers).
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
