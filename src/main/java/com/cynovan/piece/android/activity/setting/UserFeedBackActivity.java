/*
 * Collects feedback text. Unlike the other settings screens, it looks up the title text, back
 * button and done button itself instead of calling initTopTile, then sets their text and
 * listeners. The done button only checks that the trimmed input is not empty. Empty input keeps
 * the screen open with a prompt; otherwise a thank-you toast is shown and the screen closes.
 */
package com.cynovan.piece.android.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.util.ToolUtil;

public class UserFeedBackActivity extends BaseCommenFragmentActivity {
	EditText inputEditText;
	TextView topTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_feedback_layout);
		initView();
	}
	
	@Override
    public void onRightBtnClick() {

    }

	private void initView(){
		topTextView = (TextView)findViewById(R.id.top_title_text);
		topTextView.setText("意见反馈");
		// leftBtn and doneBtn are base-class fields assigned here, because initTopTile is not
		// called.
		leftBtn = (ImageButton)findViewById(R.id.left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		inputEditText = (EditText)findViewById(R.id.input_text);
		doneBtn = (Button)findViewById(R.id.done_btn);
		doneBtn.setVisibility(View.VISIBLE);
		doneBtn.setText("提交");
		findViewById(R.id.done_btn).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty.
				if(ToolUtil.isEmpty(inputEditText.getText().toString().trim())){
					showToast("您还没有提供宝贵的意见");
				}else{
					showToast("感谢您提供宝贵的意见!");
					finish();
				}
			}
			
		});
		// Same view as leftBtn, so this listener replaces the one set above; both just call
		// finish.
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
