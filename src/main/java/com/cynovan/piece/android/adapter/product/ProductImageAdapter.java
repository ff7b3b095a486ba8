/*
 * Pages through product images with one ProductImageFragment per list entry. It returns no icon
 * resource for the page indicator.
 */
package com.cynovan.piece.android.adapter.product;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cynovan.piece.android.fragment.product.ProductImageFragment;
import com.cynovan.piece.android.modle.ImageInfo;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class ProductImageAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
    private List<ImageInfo> list;

    public ProductImageAdapter(FragmentManager fm, List<ImageInfo> list) {
        super(fm);
        this.list = list;
    }

	@Override
	public int getIconResId(int index) {
		return 0;
	}

	@Override
	public Fragment getItem(int position) {
		// The modulo keeps the index inside the list; since getCount equals the list size,
		// positions already fall within it.
		return ProductImageFragment.newInstance(list.get(position % list.size()));
	}

	@Override
	public int getCount() {
		return list.size();
	}
	

	
}
