/*
 * Shows a fixed counter layout. The view inflated the first time is kept and returned again
 * whenever the view is recreated. mUseOld records whether the view was reused, so initView and
 * initListener run only for a freshly inflated view. Both methods are currently empty.
 */
package com.cynovan.piece.android.fragment.counter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.fragment.BaseFragment;

public class BlaCounterDownAFragment extends BaseFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the retained view keeps its state. mUseOld tells onActivityCreated to skip
        // setup.
        if (fragmentBaseContainerView != null){
            mUseOld = true;
            return fragmentBaseContainerView;
        }else {
            mUseOld = false;
            fragmentBaseContainerView = inflater.inflate(R.layout.fra_blacounterdowna_layout,null,false);

        }
        return fragmentBaseContainerView;
    }

    private void initView(){

    }

    private void initListener(){

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup runs once per inflated view, never on a reused one.
        if (!mUseOld){
            initView();
            initListener();
        }
    }

}
