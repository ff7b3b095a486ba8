/*
 * Password-reset screen: the user enters an 11-character phone number, requests a verification
 * code, then submits a new password with that code to "updatePassword". The submit button stays
 * disabled until the code request succeeds. A one-second Timer, started in initView and cancelled
 * in onDestroyView, drives the code button. A successful code request sets time to 60, each tick
 * shows and decrements it, and once time falls below zero the button is re-enabled with its idle
 * label. The WeChat callbacks inherited from BaseLoginFragment are left empty.
 */
package com.cynovan.piece.android.fragment.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.login.GetVtRequest;
import com.cynovan.piece.android.modle.login.RegRequest;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.Timer;
import java.util.TimerTask;

public class FgtPwdFragment extends BaseLoginFragment {

    private EditText mobileEditText;
    private EditText pwdEditText;
    private EditText vtEditText;
    private Button regBtn;
    private Button getVtButton;
    private Timer mTimer;
    private final int timePeriod = 1000;
    /**
     * Countdown in seconds for the code button; any negative value means idle. The start value of
     * -1 lets the first tick restore the idle label at once.
     */
    private int time = -1;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's XML layout parameters are not resolved
        // against the container.
        fragmentBaseContainerView = inflater.inflate(R.layout.fra_fgtpwd_layout, null);
        return fragmentBaseContainerView;
    }

    @Override
    public void setUi() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();
    }

    private void initView() {
        mobileEditText = (EditText) findViewById(R.id.user_name_input);
        pwdEditText = (EditText) findViewById(R.id.user_pwd_input);
        vtEditText = (EditText) findViewById(R.id.vcode_input);
        regBtn = (Button) findViewById(R.id.login_btn);
        getVtButton = (Button) findViewById(R.id.getvcode_btn);
        // Enabled only after getVt succeeds, so a new password cannot be submitted before a code
        // was sent.
        regBtn.setEnabled(false);
        // The timer starts at once and keeps ticking every second until the view is destroyed,
        // including while idle.
        showMMBtn();
    }

    private void initListener() {
        getVtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the trimmed number for being empty, then for exactly 11 characters; the
                // characters themselves are not checked.
                if (ToolUtil.isEmpty(mobileEditText.getText().toString().trim())) {
                    showToast("请输入手机号");
                } else if (mobileEditText.getText().toString().trim().length()!=11){
                    showToast("请输入重新手机号，手机号有误！");
                } else {
                    getVt();
                    // The button is disabled before the reply arrives. If the request fails, time
                    // is still negative, so the next tick re-enables the button within a second.
                    getVtButton.setEnabled(false);
                }
            }
        });
        // Looks up the same login_btn view held in regBtn. The trimmed password must be at least 6
        // characters; the code field is not checked here.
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
    }

    private void showMMBtn() {
        mTimer = new Timer();
        TimerTask mMMTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, so the view is touched only inside
                // runOnUiThread. isAdded is checked again there because the fragment can be
                // removed between posting and running.
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                // Example: once time is set to 60, the ticks show 60S down to 1S.
                                // The tick that shows 0S drops time to -1, and the same pass
                                // replaces the text with the idle label, so 0S never stays
                                // visible.
                                getVtButton.setText(time + "S");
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
        };
        mTimer.schedule(mMMTimerTask, 0, timePeriod);
    }

    private void getVt() {
        GetVtRequest request = new GetVtRequest();
        request.device = this.device;
        request.version = this.version;
        request.phoneNumber = mobileEditText.getText().toString().trim();
        request.type = "01";
        HttpUtilNew.getInstance().post("getAuthCode", request, new HttpCallback() {
            @Override
            public void onSuccess(String responseContent) {
                try {
                    JSONObject respJo = JSON.parseObject(responseContent);
                    ResponseCode responseCode = JSON.parseObject(respJo.getString("responseCode"), ResponseCode.class);
                    if ("00000".equals(responseCode.code)) {
                        showToast("验证码获取成功");
                        // Setting time to 60 hands the button to the timer's countdown; the button
                        // stays disabled until the countdown ends.
                        regBtn.setEnabled(true);
                        getVtButton.setEnabled(false);
                        time = 60;
                    } else {
                        showToast(responseCode.message);
                    }
                } catch (Exception e) {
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
        // Uses the dialog field shared with BaseLoginFragment; onFinish below cancels it and
        // clears the field.
        mProgressDialog = ToolUtil.createProgressDialog(getActivity(), "修改密码中，请稍后...");
        mProgressDialog.show();
        // RegRequest is reused for the password change; phone number, new password and code are
        // all trimmed before sending.
        RegRequest request = new RegRequest();
        request.device = this.device;
        request.version = this.version;
        request.phoneNumber = mobileEditText.getText().toString().trim();
        request.password = pwdEditText.getText().toString().trim();
        request.authCode = vtEditText.getText().toString().trim();
        HttpUtilNew.getInstance().post("updatePassword", request, new HttpCallback() {
            @Override
            public void onSuccess(String responseContent) {
                try {
                    JSONObject respJo = JSON.parseObject(responseContent);
                    ResponseCode responseCode = JSON.parseObject(respJo.getString("responseCode"), ResponseCode.class);
                    // On success the hosting activity is closed if the fragment is still attached;
                    // otherwise the server's message is shown.
                    if ("00000".equals(responseCode.code)) {
                        showToast("修改成功");
                        if(getActivity()!=null) {
                            getActivity().finish();
                        }
                    } else {
                        showToast(responseCode.message);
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
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.cancel();
                    }
                    mProgressDialog = null;
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Stops the tick task so no further UI updates are posted once the view is torn down.
        mTimer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

    @Override
    public void weChatCallBack(String code) {

    }
}
