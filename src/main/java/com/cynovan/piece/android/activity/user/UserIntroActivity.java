/*
 * Displays a read-only introduction passed in through the "info" intent extra, under the title
 * "简介". getData runs before initView so the text is already read when the view is filled.
 */
package com.cynovan.piece.android.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.util.ToolUtil;

public class UserIntroActivity extends BaseCommenFragmentActivity {
	
	private TextView introduceTextView ;
	
	private String introduce ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_intro_layout);
		getData() ;
		initView() ;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	private void initView(){
		initTopTile() ;
		leftBtn.setVisibility(View.VISIBLE);
		setTopTitleText("简介");
		
		introduceTextView = (TextView)findViewById(R.id.introduce) ;
		// A missing or empty extra leaves the layout's own text in place.
		if(ToolUtil.isNotEmpty(introduce)){
			introduceTextView.setText(introduce);
		}
		
	}
	
	private void getData(){
		introduce = getIntent().getStringExtra("info") ;
	}

	@Override
	public void onRightBtnClick() {
		
		
	}
	
	
	
}
