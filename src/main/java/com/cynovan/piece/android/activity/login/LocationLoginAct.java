/*
 * Phone-and-password login screen. After local checks the credentials are posted to the login
 * endpoint while a progress dialog is shown. On the success code the full response is parsed into
 * a LoginInfoModel, handed to UserInfoMannage, stored raw in shared preferences under "loginInfo",
 * and the screen returns result code 1. The registration button opens RegActivity for a result
 * with request code 2.
 */
package com.cynovan.piece.android.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.cynovan.piece.android.modle.login.LoginRequest;
import com.cynovan.piece.android.util.SharedPreferencesUtil;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;

public class LocationLoginAct extends BaseCommenFragmentActivity {
	private EditText userNameEditText, pwdEditText;

	@Override
	public void onRightBtnClick() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_login_layout);
		initUI();
		initListener();
	}

	private void initListener() {
		findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: empty number, empty password, then a trimmed number length
				// other than 11, so a blank password is reported before a wrong-length number.
				if (ToolUtil.isEmpty(userNameEditText.getText().toString()
						.trim())) {
					showToast("请输入手机号，手机号不能为空！");
				} else if (ToolUtil.isEmpty(pwdEditText.getText().toString()
						.trim())) {
					showToast("请输入密码，密码不能为空！");
				} else if (userNameEditText.getText().toString().trim()
						.length() != 11) {
					showToast("请输入重新手机号，手机号有误！");
				} else {
					login();
				}
			}
		});
		findViewById(R.id.ret_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		findViewById(R.id.reg_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toIntent = new Intent(LocationLoginAct.this,
						RegActivity.class);

				// Request code 2 identifies the registration screen's result when it comes back to
				// this activity.
				startActivityForResult(toIntent, 2);
			}
		});

	}

	private void initUI() {
		userNameEditText = (EditText) findViewById(R.id.username_input);
		pwdEditText = (EditText) findViewById(R.id.pwd_input);
	}

	private void login() {
		// Kept in the shared mProgressDialog field so onFinish can close it.
		mProgressDialog = ToolUtil.createProgressDialog(
				LocationLoginAct.this,
				"登陆中，请稍后...");
		mProgressDialog.show();
		LoginRequest request = new LoginRequest();
		request.device = device;
		request.version = version;
		request.phoneNumber = userNameEditText.getText().toString().trim();
		request.password = pwdEditText.getText().toString().trim();
		HttpUtilNew.getInstance().post("login", request,
				new HttpCallback() {

					@Override
					public void onSuccess(String responseContent) {
						try {

							JSONObject responseContentJson = JSON
									.parseObject(responseContent);
							ResponseCode code = JSON.parseObject(
									responseContentJson.getString(
											"responseCode"),
									ResponseCode.class);
							// Success requires "00000" in the nested responseCode object; any
							// other code shows the server's message and keeps the user on this
							// screen.
							if (("00000").equals(code.code)) {
								// The whole body, not only a nested part, is mapped onto
								// LoginInfoModel.
								LoginInfoModel loginInfo = JSON
										.parseObject(responseContent,
												LoginInfoModel.class);
								UserInfoMannage.getInstance().setUser(loginInfo);
								// The raw response string is stored, so whatever reads "loginInfo"
								// back must parse the same JSON shape.
								saveLoginInfo(responseContent);
								Toast.makeText(LocationLoginAct.this, "登陆成功",
										Toast.LENGTH_LONG).show();
								// Result code 1 marks a successful login for the caller.
								setResult(1);
								finish();
							} else {
								Toast.makeText(LocationLoginAct.this,
										code.message,
										Toast.LENGTH_LONG).show();
							}

						} catch (Exception e) {
							// Any failure parsing the body, reading the code or mapping
							// LoginInfoModel ends here with a toast and no result set.
							Toast.makeText(LocationLoginAct.this, "解析异常",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onNetError(int statusCode, String errorMessage) {

						// A network error only shows a toast; no result is set and the screen
						// stays open.
						Toast.makeText(LocationLoginAct.this, "登陆异常",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Closed only if still showing, then cleared so the next login creates a
						// fresh dialog instead of reusing this one.
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing())
								mProgressDialog.cancel();
							mProgressDialog = null;
						}
					}
				});
	}

	private void saveLoginInfo(String info) {
		SharedPreferencesUtil.getInstance(this).saveString("loginInfo", info);
	}

}
