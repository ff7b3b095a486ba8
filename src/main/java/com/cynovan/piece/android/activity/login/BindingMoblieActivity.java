/*
 * Screen for binding a phone number: the user enters an 11-digit number, requests a verification
 * code over HTTP (getAuthCode, type "03"), then submits the code to validAuthCode. A one-second
 * Timer started in initView drives the request button's countdown through the shared time field,
 * which getVt sets to 60 once the server accepts the request. The submit button stays disabled
 * until that same success. A successful validation returns result code 1 with the trimmed number
 * under "mobile". The Timer is cancelled in onDestroy.
 */
package com.cynovan.piece.android.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.login.GetVtRequest;
import com.cynovan.piece.android.modle.login.ValidAuthCodeRequest;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;

import java.util.Timer;
import java.util.TimerTask;

public class BindingMoblieActivity extends BaseCommenFragmentActivity {
	private EditText mobileEditText;
	private EditText vtEditText, pwdEditText;
	private Button getVtButton, regBtn;
	private Timer mTimer;
	/**
	 * Countdown tick interval in milliseconds, passed to the Timer as its period.
	 */
	private final int timePeriod = 1000;
	/**
	 * Seconds left before another code may be requested; any negative value means no countdown is
	 * running, and each tick then re-enables the request button and restores its label.
	 */
	private int time = -1;

	@Override
	public void onRightBtnClick() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the password-reset layout; initView hides its password field and done button so
		// only the number and code inputs remain.
		setContentView(R.layout.forgetpwd_layout);
		initView();
		initListener();
	}

	private void initView() {
		topTitleView = (TextView) findViewById(R.id.top_title_text);
		mobileEditText = (EditText) findViewById(R.id.mobile_input);
		vtEditText = (EditText) findViewById(R.id.vt_input);
		pwdEditText = (EditText) findViewById(R.id.pwd_input);
		getVtButton = (Button) findViewById(R.id.get_vt_btn);
		regBtn = (Button) findViewById(R.id.login_btn);
		// Submit stays disabled until getVt gets a success code, so validAuthCode cannot be
		// reached before a code was sent.
		regBtn.setEnabled(false);
		pwdEditText.setVisibility(View.GONE);
		topTitleView.setText("绑定手机号");
		doneBtn = (Button) findViewById(R.id.done_btn);
		doneBtn.setVisibility(View.GONE);
		// The countdown timer starts here and runs for the whole life of the screen, not only
		// after a request.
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
					// Disabled at once to stop repeat taps while the request is in flight; while
					// time is still negative the next tick re-enables it, and only a successful
					// reply moves time to 60.
					getVtButton.setEnabled(false);
				}
			}
		});
		findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No local check on the code field; an empty code is sent as is and the server's
				// reply decides.
				regLogin();
			}
		});
		findViewById(R.id.left_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Back reports RESULT_CANCELED, which the caller can tell apart from the
						// result code 1 set on a successful bind.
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
				// Checked on the timer thread and again on the UI thread, since the activity may
				// start finishing between posting the runnable and running it.
				if (!isFinishing()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!isFinishing()) {
								// Worked trace: after success sets 60, ticks show 60S, 59S … 0S;
								// the tick showing 0S drops time to -1, so that same tick
								// re-enables the button and puts back its label.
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
		// Type value sent with this screen's code request; the password-reset screen sends "01" to
		// the same endpoint.
		request.type = "03";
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
							// Only the code "00000" in the nested responseCode object counts as
							// success; any other code shows the server's message and leaves time
							// unchanged.
							if (("00000").equals(code.code)) {

								showToast("验证码获取成功");
								regBtn.setEnabled(true);
								getVtButton.setEnabled(false);
								time = 60;
							} else {
								showToast(code.message);
							}

						} catch (Exception e) {
							// Any exception while parsing the body or reading its responseCode
							// part ends here with a generic toast.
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
		ValidAuthCodeRequest request = new ValidAuthCodeRequest();
		request.device = device;
		request.version = version;
		request.phoneNumber = mobileEditText.getText().toString().trim();
		request.authCode = vtEditText.getText().toString().trim();
		HttpUtilNew.getInstance().post("validAuthCode", request,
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

								showToast("绑定成功");
								Intent intent = new Intent();
								// The number is read from the field again at success time, so it
								// carries the field's current text.
								intent.putExtra("mobile", mobileEditText.getText().toString().trim());
								setResult(1, intent);
								finish();
							} else {
								showToast(code.message);
							}

						} catch (Exception e) {
							showToast("绑定出错，请重试");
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
		// Stops the Timer thread; without this its task would keep being scheduled after the
		// activity is gone.
		mTimer.cancel();
		super.onDestroy();
	}

}
