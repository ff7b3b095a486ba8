/*
 * Shows the about screen. After the base class's title bar is set up, one button copies a fixed
 * account name to the clipboard and another opens an email chooser addressed to a fixed recipient.
 * A long press on the title shows the install channel id read from the manifest meta-data. All
 * three actions are wired in initView, which onCreate runs only after setContentView, because the
 * views must exist before findViewById can return them.
 */
package com.cynovan.piece.android.activity.setting;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.manage.UserInfoMannage;

public class AboutActivity extends BaseCommenFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		initView();
	}

	@Override
	public void onRightBtnClick() {
		
	}

	private void initView() {
		initTopTile();
		// leftBtn is filled in by initTopTile, so that call has to come first.
		leftBtn.setVisibility(View.VISIBLE);
		setTopTitleText("关于我们");
		
		findViewById(R.id.wechat_btn).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				shareToCopy();
			}
		});
		findViewById(R.id.email_btn).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				sendEmail();
			}
		});
		findViewById(R.id.top_title_text).setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showInfo();
				// Returns false, so the long press is left unconsumed.
				return false;
			}
		});
		
	}
	
	private void showInfo() {
		ApplicationInfo info;   
        try {   
            // GET_META_DATA is needed for metaData to be populated; the toast then shows whatever
            // string the manifest stores under the channel key.
            info = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);   
            String channelId = info.metaData.getString("UMENG_CHANNEL");   
            showToast(channelId);
        } catch (PackageManager.NameNotFoundException e) {   
            e.printStackTrace();   
        }
	}
	
	private void shareToCopy() {
		ClipboardManager clip = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
		clip.setText("demo-wechat-account"); 
		Toast.makeText(mContext, "微信公众账号已复制", Toast.LENGTH_LONG).show();
		
	}
    
	private void sendEmail() {
		Intent email = new Intent(android.content.Intent.ACTION_SEND);  
    	email.setType("plain/text");  
    	String emailReciver = "contact@sample-app.example";  
    	String emailSubject = "来自一位忠实粉丝";  
    	
    	// A logged-in user's name is appended straight after the subject text, with no separator.
    	if(UserInfoMannage.getInstance().hasLogined()) {
    		emailSubject += UserInfoMannage.getInstance().getUser().name;  
    	}
    	
    	String emailBody = "";  
    	email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailReciver });  
    	email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);  
    	email.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);  
    	// The chooser lets the user pick a mail app rather than relying on a default handler for
    	// ACTION_SEND.
    	startActivity(Intent.createChooser(email, "请选择邮件发送软件"));  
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
