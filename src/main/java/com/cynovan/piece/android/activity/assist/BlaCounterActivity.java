/*
 * Shows a calculator screen whose upper area, the blacounter_up container, holds one fragment at a
 * time. onCreate sets up the title bar with the back button and places a BlaCounterUpBFragment.
 * afterCounter later swaps in a BlaCounterUpAFragment that carries the computed values.
 */
package com.cynovan.piece.android.activity.assist;

import android.os.Bundle;
import android.view.View;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.fragment.counter.BlaCounterUpAFragment;
import com.cynovan.piece.android.fragment.counter.BlaCounterUpBFragment;

public class BlaCounterActivity extends BaseCommenFragmentActivity {

	private String counterResult;

	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.blacounter_layout);
	    initView();
    }
	private void initView() {
	    initTopTile();
	    setTopTitleText("罩杯计算器");
	    leftBtn.setVisibility(View.VISIBLE);
	    breforCounter();
    }
	
	/**
	 * Because this uses replace rather than add, calling it again drops the fragment currently
	 * shown instead of stacking another one.
	 */
	public void breforCounter(){
		getSupportFragmentManager().beginTransaction().replace(R.id.blacounter_up, new BlaCounterUpBFragment()).commit();
	}

	@Override
    public void onRightBtnClick() {
		
    }
	
	public void afterCounter(double result,double downNum){
		BlaCounterUpAFragment AFragment=new BlaCounterUpAFragment();
		AFragment.setCounterResult(result,downNum);
		getSupportFragmentManager().beginTransaction().replace(R.id.blacounter_up, AFragment).commit();
	}
	
}
