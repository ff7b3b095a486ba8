/*
 * Shows the signed-in user's profile (avatar, name, sex, introduction and mobile number) and saves
 * edits to the server. The profile comes from the UserInfoMannage singleton and fills the views.
 * Edits are collected field by field into userInfoRequest, and each edit reveals the hidden save
 * button. Saving posts that request. On a success code, the response replaces the cached user in
 * both UserInfoMannage and SharedPreferences, and then the screen closes. A new avatar is uploaded
 * first and its returned URL is put into the request before the same save runs, while a newly
 * bound mobile number is saved at once.
 */
package com.cynovan.piece.android.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.activity.login.BindingMoblieActivity;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.cynovan.piece.android.modle.user.UpDataUserInfo;
import com.cynovan.piece.android.util.SharedPreferencesUtil;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.loopj.android.http.RequestParams;
import com.makeramen.RoundedImageView;

import java.io.FileNotFoundException;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.http.Header;

public class UserInfoActivity extends BaseCommenFragmentActivity {
	
	private RoundedImageView userHeader;
	private EditText nameTextView ;
	private TextView sexTextView ;
	private EditText introTextView ;
	private TextView moblieTextView ;
	
	private Button doneBtn ;
	
	/**
	 * Holds the values the user changed, plus version and device. Fields that are never edited are
	 * not assigned here before the request is posted.
	 */
	private UpDataUserInfo userInfoRequest;
	
	private LoginInfoModel info;
	
	/**
	 * These request codes let onActivityResult tell the image picker's result apart from the
	 * mobile-binding screen's result.
	 */
	private static int REQUEST_IMAGE = 1;
	private static int REQUEST_BINDING_MOBILE = 2;
	/**
	 * Index of the current sex in the dialog's {"女","男"} list: 0 when sex is "0", otherwise 1.
	 */
	private int sexInt = 0;
	
	@Override
	public void onRightBtnClick() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_act_layout);
		
		// getData must run first because setUI, reached through initView, reads info. initListener
		// runs last so that the setText calls in setUI fire no watcher and the save button stays
		// hidden.
		getData() ;
		initView();
		initListener() ;
	}
	
	
	private void getData(){
		info = UserInfoMannage.getInstance().getUser() ;
	}
	
	private void initView() {
		userInfoRequest = new UpDataUserInfo() ;
		userInfoRequest.version =  version ;
		userInfoRequest.device = device ;
		topView = (LinearLayout)findViewById(R.id.top_title_view) ;
		topTitleView = (TextView)findViewById(R.id.top_title_text) ;
		leftBtn = (ImageButton)findViewById(R.id.left_btn) ;
		doneBtn = (Button)findViewById(R.id.done_btn) ;
		doneBtn.setVisibility(View.GONE);
		doneBtn.setText("保存");
		leftBtn.setVisibility(View.VISIBLE);
		setTopTitleText("账号管理");
		
		
		userHeader = (RoundedImageView)findViewById(R.id.user_header) ;
		nameTextView = (EditText)findViewById(R.id.user_name_text) ;
		sexTextView = (TextView)findViewById(R.id.user_sex_text) ;
		introTextView = (EditText)findViewById(R.id.user_intro_text) ;
		moblieTextView = (TextView)findViewById(R.id.user_moblie_text) ;
		
		setUI() ;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	private void setUI(){
		if(info != null){
			ImageManager2.from(this).displayImage(userHeader, info.headImg, R.drawable.haidou);
			
			nameTextView.setText(info.name);
			// Any sex other than "0", including null, shows as "男" and selects index 1.
			if("0".equals(info.sex)){
				sexTextView.setText("女");
				sexInt = 0 ;
			}else{
				sexTextView.setText("男");
				sexInt = 1 ;
			}
			
			// An empty introduction puts placeholder text into the editable field itself rather
			// than into a hint.
			if(ToolUtil.isEmpty(info.introduce)){
				introTextView.setText("这家伙很懒，什么都没留下");
			}else{
				introTextView.setText(info.introduce);
			}
			
			// Without a bound number the row shows a prompt, but tapping the row opens
			// BindingMoblieActivity in both cases.
			if(ToolUtil.isEmpty(info.mobilePhone)){
				moblieTextView.setText("点击绑定手机号");	
			}else{
				moblieTextView.setText(info.mobilePhone);
			}
		}
	}
	
	private void initListener(){
		
		nameTextView.addTextChangedListener(nameTextWatcher);
		introTextView.addTextChangedListener(introTextWatcher);
		
		
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish() ;
			}
		}) ;
		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upLoadUserInfo() ;
			}
		});
		
		findViewById(R.id.setting_item_header).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startImageSelector() ;
			}
		});
		findViewById(R.id.setting_item_sex).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSexDialog() ;
			}
		});
		findViewById(R.id.setting_item_moblie).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this, BindingMoblieActivity.class) ;
				UserInfoActivity.this.startActivityForResult(intent, REQUEST_BINDING_MOBILE);
			}
		});
		
	}
	/**
	 * 选择性别
	 */
	private void showSexDialog(){
		// Tapping a choice updates the request, the label and sexInt straight away. The confirm
		// button only reveals the save button, and cancel does not undo a choice already tapped.
		new AlertDialog.Builder(this).setTitle("选择性别").setSingleChoiceItems(new String[]{"女","男"}, sexInt, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0 ){
					userInfoRequest.sex = "0" ;
					sexTextView.setText("女");
					sexInt = 0 ;
				}else{
					userInfoRequest.sex = "1" ;
					sexTextView.setText("男") ;
					sexInt = 1 ;
				}
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doneBtn.setVisibility(View.VISIBLE);
			}
		}).setNegativeButton("取消", null).show();
	}
	/**
	 * 上传头像
	 */
	private void upLoadHeader(String pathName){
		// A FileNotFoundException is printed and swallowed, so the post below still runs, just
		// with no "header" part.
		RequestParams params = new RequestParams();
		try {
			params.put("header", ToolUtil.getInputStream(pathName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The dialog is kept in mProgressDialog so that upLoadUserInfo, called from onSuccess,
		// reuses it instead of opening a second one.
		mProgressDialog = ToolUtil.createProgressDialog(this, "请稍后，上传头像中");
		mProgressDialog.show();
		HttpUtilNew.getInstance().post(getString(R.string.api_base_url) + "upload", params,
				new HttpCallback() {
					@Override
					public void onSuccess(String responseContent) {
						try{
							// The reply is read as a JSON array whose first object carries "url";
							// for example, [{"url":"x"}] sets headImg to "x".
							String url = ((JSONObject) JSON.parseArray(responseContent).get(0)).getString("url") ;
							userInfoRequest.headImg = url ;
						}catch(Exception e){
							showToast("网络异常");
						}
						// Runs even when parsing failed, in which case the profile is saved
						// without a new headImg.
						upLoadUserInfo() ;
					}
					@Override
					public void onNetError(int statusCode, String errorMessage) {
						showToast("网络异常");
						// The dialog is cleared here because the save step, whose onFinish
						// normally cancels it, is not reached on this path.
						if(mProgressDialog != null){
							if(mProgressDialog.isShowing()){
								mProgressDialog.cancel();
							}
							mProgressDialog = null ;
						}
					}
					@Deprecated
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						showToast("网络异常");
					}
					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
		
	}
	
	private void setUpData(){
		
	}
	/**
	 * 上传用户信息
	 */
	private void upLoadUserInfo(){
		setUpData() ;
		// A dialog left open by upLoadHeader is reused; otherwise a new one is shown. Either way,
		// onFinish cancels and nulls it.
		if(mProgressDialog == null ){
			mProgressDialog = ToolUtil.createProgressDialog(this, "请稍后，保存信息中");	
			mProgressDialog.show();
		}
		
		HttpUtilNew.getInstance().post("setting/updateMember", userInfoRequest, new HttpCallback() {
			@Override
			public void onSuccess(String responseContent) {
				try{
					// responseCode is a nested JSON string that is parsed into ResponseCode. The
					// code "00000" takes the success branch; any other code shows the server's
					// message and keeps the screen open.
					ResponseCode code = JSON.parseObject(JSON.parseObject(responseContent).getString("responseCode"), ResponseCode.class) ;
					if("00000".equals(code.code)){
						// The full reply becomes the in-memory user as a LoginInfoModel, and the
						// same raw string is stored under "loginInfo", so both copies match.
						info = JSON.parseObject(responseContent, LoginInfoModel.class);
						UserInfoMannage.getInstance().setUser(info) ;
						saveLoginInfo(responseContent);
						Toast.makeText(UserInfoActivity.this, "修改成功", Toast.LENGTH_LONG).show();
						finish();
					}else{
						Toast.makeText(UserInfoActivity.this, code.message, Toast.LENGTH_LONG).show();
					}
				}catch(Exception e){
					Toast.makeText(UserInfoActivity.this, "解析异常", Toast.LENGTH_LONG).show();
				}
				
			}
			@Override
			public void onNetError(int statusCode, String errorMessage) {
				showToast("网络异常");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				if(mProgressDialog != null){
					if(mProgressDialog.isShowing()){
						mProgressDialog.cancel();
					}
					mProgressDialog = null ;
				}
			}
		});
	}
	
	/**
	 * 保存用户信息到SharedPreferences
	 */
	private void saveLoginInfo(String loginInfo){
		// Overwrites the cached login JSON kept under the key "loginInfo".
		SharedPreferencesUtil.getInstance(this).saveString("loginInfo", loginInfo) ;
	}
	/**
	 * 添加TextWatcher
	 */
	TextWatcher introTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		// Only non-empty text is copied into the request, so clearing the field leaves the last
		// non-empty introduction in userInfoRequest.
		@Override
		public void afterTextChanged(Editable s) {
			if(ToolUtil.isNotEmpty(s.toString())){
				userInfoRequest.introduce = s.toString() ;
				doneBtn.setVisibility(View.VISIBLE);
			}
		}
	};
	TextWatcher nameTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Follows the same rule as the introduction watcher but runs from onTextChanged, so an
			// emptied name keeps its previous value in the request.
			if(ToolUtil.isNotEmpty(s.toString())){
				userInfoRequest.name = s.toString() ;
				doneBtn.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == REQUEST_IMAGE){
			if (resultCode == RESULT_OK) {
				// startImageSelector limits the picker to one image. Each returned path starts its
				// own upload followed by a save.
				List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
				for(int i = 0 ; i<path.size(); i++){
					upLoadHeader(path.get(i)) ;
				}
			}
		}else if(requestCode == REQUEST_BINDING_MOBILE){
			// This code treats result code 1 from the binding screen as success. The new number is
			// shown and saved at once, without waiting for the save button.
			if(resultCode == 1 ){
				doneBtn.setVisibility(View.VISIBLE);
				String mobile = data.getStringExtra("mobile");
				userInfoRequest.mobilePhone = mobile ;
				moblieTextView.setText(mobile);
				upLoadUserInfo() ;
			}
		}
	}
	private void startImageSelector(){
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		// These extra keys are read by MultiImageSelectorActivity, and the chosen paths come back
		// under EXTRA_RESULT.
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
		startActivityForResult(intent, REQUEST_IMAGE);
	}
}
