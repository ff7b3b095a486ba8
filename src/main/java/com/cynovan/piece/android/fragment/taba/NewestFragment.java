/*
 * Inflates fra_newest_layout once and returns the same view on later calls; initView and the
 * refresh and load-more overrides have empty bodies.
 */
package com.cynovan.piece.android.fragment.taba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.fragment.BaseTABAFragment;

/**
 * 最新数据
 * */
public class NewestFragment extends BaseTABAFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (fragmentBaseContainerView == null) {
            fragmentBaseContainerView = inflater.inflate(R.layout.fra_newest_layout, null, false);
        }
        // Runs on every onCreateView, not only the first, unlike the other tab fragments.
        initView();
        return fragmentBaseContainerView;
    }



    private void initView() {

    }

	@Override
	public void toRefresh() {
		
	}

	@Override
	public void loadMore() {
	}
	

}
