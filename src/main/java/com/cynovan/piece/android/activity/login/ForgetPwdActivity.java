/*
 * Password reset screen: the user asks for a verification code for an 11-digit number
 * (getAuthCode, type "01"), then sends the number, code and a new password to updatePassword. A
 * one-second Timer started in initView shows the request button's countdown using the shared time
 * field, which getVt sets to 60 when the server accepts the request. The submit button is enabled
 * only after that success, and its click checks the password locally first. On a successful update
 * the screen finishes; the Timer is cancelled in onDestroy.
 */
package com.cynovan.piece.android.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.login.GetVtRequest;
import com.cynovan.piece.android.modle.login.RegRequest;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdActivity extends BaseCommenFragmentActivity {
	private EditText mobileEditText;
	private EditText vtEditText, pwdEditText;
	private Button getVtButton, regBtn;
	private Timer mTimer;
	private final int timePeriod = 1000;
	/**
	 * Seconds left in the request countdown; a negative value means idle, and then every tick
	 * re-enables the request button and resets its label.
	 */
	private int time = -1;

	@Override
	public void onRightBtnClick() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout as the binding screen; here the password field stays visible because
		// updatePassword needs it.
		setContentView(R.layout.forgetpwd_layout);
		initView();
		initListener();
	}

	private void initView() {

		mobileEditText = (EditText) findViewById(R.id.mobile_input);
		vtEditText = (EditText) findViewById(R.id.vt_input);
		pwdEditText = (EditText) findViewById(R.id.pwd_input);
		getVtButton = (Button) findViewById(R.id.get_vt_btn);
		doneBtn = (Button) findViewById(R.id.done_btn);
		doneBtn.setVisibility(View.GONE);
		regBtn = (Button) findViewById(R.id.login_btn);
		// Enabled only when getVt receives a success code, so a reset cannot be submitted before a
		// code was requested.
		regBtn.setEnabled(false);
		showMMBtn();
	}

	private void initListener() {
		getVtButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (ToolUtil.isEmpty(mobileEditText.getText().toString()
						.trim())) {
					showToast("请输入手机号");
				} else if (mobileEditText.getText().toString().trim().length() != 11) {
					showToast("请输入重新手机号，手机号有误！");
				} else {
					getVt();
					// Disabled after the request is posted to block repeat taps; while time is
					// still negative the next tick enables it again, and a success reply sets time
					// to 60 to hold it off.
					getVtButton.setEnabled(false);
				}
			}
		});
		findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ToolUtil.isEmpty(pwdEditText.getText().toString().trim())) {
					showToast("请输入密码");
				} else if (pwdEditText.getText().toString().trim().length() < 6) {
					showToast("密码不能小于六位数！");
				} else {
					regLogin();
				}
			}
		});
		findViewById(R.id.left_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Back reports RESULT_CANCELED; a successful reset also finishes without
						// setting a result.
						setResult(RESULT_CANCELED);
						finish();
					}
				});
	}

	// Ticks once per second, showing the countdown until a new code may be requested
	private void showMMBtn() {
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Guarded on the timer thread and again on the UI thread, as finishing can begin
				// between posting the runnable and running it.
				if (!isFinishing()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!isFinishing()) {
								// Example: once time is 60 the label shows "60S", then counts down
								// each second to "0S"; that tick leaves time at -1, so the button
								// is re-enabled with its original label in the same tick.
								getVtButton.setText("" + time + "S");
								time--;
								if (time < 0) {
									getVtButton.setEnabled(true);
									getVtButton.setText("获取验证码");
								}
							}
						}
					});
				}
			}
		}, 0, timePeriod);
	}

	private void getVt() {
		GetVtRequest request = new GetVtRequest();
		request.device = device;
		request.version = version;
		request.phoneNumber = mobileEditText.getText().toString().trim();
		// Type sent with this screen's code request; the binding screen sends "03" to the same
		// endpoint.
		request.type = "01";
		HttpUtilNew.getInstance().post("getAuthCode", request,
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
							// Success is only "00000" in the nested responseCode object; otherwise
							// the server message is shown and time is left unchanged.
							if (("00000").equals(code.code)) {

								showToast("验证码获取成功");
								regBtn.setEnabled(true);
								getVtButton.setEnabled(false);
								time = 60;
							} else {
								showToast(code.message);
							}

						} catch (Exception e) {
							// Reached when the body or its responseCode part cannot be parsed or
							// read; only a generic toast is shown.
							showToast("获取验证码出错，请重试");
						}
					}

					@Override
					public void onNetError(int statusCode, String errorMessage) {

						showToast("网络异常，请查看");
					}

					@Override
					public void onFinish() {
						super.onFinish();

					}
				});
	}

	private void regLogin() {
		RegRequest request = new RegRequest();
		request.device = device;
		request.version = version;
		request.phoneNumber = mobileEditText.getText().toString().trim();
		// Trimmed before sending, matching the trimmed value the length check accepted.
		request.password = pwdEditText.getText().toString().trim();
		request.authCode = vtEditText.getText().toString().trim();
		HttpUtilNew.getInstance().post("updatePassword", request,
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
							if (("00000").equals(code.code)) {

								showToast("修改成功");
								// No setResult call precedes this, so the caller gets the default
								// cancelled result even after a successful change.
								finish();
							} else {
								showToast(code.message);
							}

						} catch (Exception e) {
							showToast("注册出错，请重试");
						}
					}

					@Override
					public void onNetError(int statusCode, String errorMessage) {
						showToast("网络异常，请查看");
					}

					@Override
					public void onFinish() {
						super.onFinish();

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

	@Override
	protected void onDestroy() {
		// Cancels the Timer so its thread stops posting ticks once the activity is destroyed.
		mTimer.cancel();
		super.onDestroy();
	}

}
