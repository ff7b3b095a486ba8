/*
 * Registers a new account with a phone number, password and SMS verification code. The get-code
 * button checks for an 11-character number and posts getAuthCode. On success it enables the
 * register button and sets a 60-second countdown, which a one-second Timer started in initView
 * shows on the get-code button. The register button checks the password and posts registerNew,
 * then stores the returned login info, saves the raw response and finishes the activity. The timer
 * and the request callback share the time field, and onDestroyView cancels the timer, which
 * assumes initView has run.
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
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.login.GetVtRequest;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.cynovan.piece.android.modle.login.RegRequest;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.Timer;
import java.util.TimerTask;

public class RegFragment extends BaseLoginFragment {

    private Button regBtn;
    private Button getVtButton;
    private EditText mobileEditText;
    private EditText pwdEditText;
    private EditText vtEditText;
    /**
     * Timer period in milliseconds, so the countdown moves one step per second.
     */
    private static final int timePeriod = 1000;
    /**
     * Seconds left on the countdown. Any negative value means idle, and each idle tick keeps
     * decrementing it and restores the button.
     */
    private int time = -1;
    private Timer mTimer;

    @Override
    public void setUi() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentBaseContainerView = inflater.inflate(R.layout.fra_reg_layout, null);
        return fragmentBaseContainerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();
    }

    private void initView() {
        mobileEditText = (EditText) findViewById(R.id.user_name_input);
        pwdEditText = (EditText)findViewById(R.id.user_pwd_input);
        vtEditText = (EditText)findViewById(R.id.vcode_input);
        // The register button uses the login_btn id, and initListener attaches its click handler
        // by the same id.
        regBtn = (Button)findViewById(R.id.login_btn);
        getVtButton = (Button)findViewById(R.id.getvcode_btn);
        // Register stays disabled until getVt receives the success code.
        regBtn.setEnabled(false);
        // A single timer is started here, and it ticks once per second until the view is
        // destroyed.
        showMMBtn();
    }

    private void initListener() {
        getVtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness and a length of exactly 11 after trimming are checked. The button
                // is disabled right after getVt is called.
                if(ToolUtil.isEmpty(mobileEditText.getText().toString().trim())){
                    showToast("请输入手机号");
                }else if(mobileEditText.getText().toString().trim().length() !=11){
                    showToast("请输入重新手机号，手机号有误！");
                }
                else{
                    getVt();
                    getVtButton.setEnabled(false);
                }
            }
        });

        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the password is validated: non-empty and at least 6 characters after
                // trimming. The verification code field is sent as typed.
                if(ToolUtil.isEmpty(pwdEditText.getText().toString().trim())){
                    showToast("请输入密码");
                }else if(pwdEditText.getText().toString().trim().length()<6){
                    showToast("密码不能小于六位数！");
                }else {
                    regLogin();
                }
            }
        });
    }

    // Ticks the verification code countdown once per period and re-enables the button when it runs out
    private void showMMBtn() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The tick runs on the Timer's background thread. It checks isAdded before calling
                // getActivity, which can be null once the fragment is detached, and checks again
                // on the UI thread because the fragment may be removed between the two.
                if(isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isAdded()) {
                                // Shows the current value, then decrements. After time is set to
                                // 60, the label runs from 60S down to 0S; on the next decrement
                                // time becomes -1 and the button is re-enabled with its original
                                // text, about 61 seconds in all. While idle, each tick writes the
                                // negative value and at once replaces it with the original label.
                                getVtButton.setText(time + "S");
                                --time;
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
        // The type value is sent as given; device and version come from the base class.
        request.type = "02";
        HttpUtilNew.getInstance().post("getAuthCode", request, new HttpCallback() {
            @Override
            public void onSuccess(String responseContent) {
                try{
                    JSONObject json = JSON.parseObject(responseContent);
                    // The responseCode property is parsed again as a ResponseCode. 00000 is the
                    // only code treated as success, and a response that fails to parse ends in the
                    // catch with a retry toast.
                    ResponseCode responseCode = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
                    if("00000".equals(responseCode.code)) {
                        showToast("验证码获取成功");
                        regBtn.setEnabled(true);
                        getVtButton.setEnabled(false);
                        // Setting time starts the countdown, and the running timer picks it up on
                        // its next tick.
                        time = 60;
                    }else {
                        showToast(responseCode.message);
                    }
                }catch(Exception e) {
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
        // The dialog is kept in the inherited field so onFinish can close it.
        mProgressDialog = ToolUtil.createProgressDialog(getActivity(), "注册中，请稍后...");
        mProgressDialog.show();
        RegRequest request = new RegRequest();
        request.device = device;
        request.version = version;
        request.phoneNumber = mobileEditText.getText().toString().trim();
        request.password = pwdEditText.getText().toString().trim();
        request.authCode = vtEditText.getText().toString().trim();
        HttpUtilNew.getInstance().post("registerNew", request, new HttpCallback() {
            @Override
            public void onSuccess(String responseContent) {
                try{
                    JSONObject json = JSON.parseObject(responseContent);
                    ResponseCode responseCode = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
                    if("00000".equals(responseCode.code)) {
                        // The whole body is parsed again as LoginInfoModel, set as the current
                        // user through UserInfoMannage and saved in raw form before the activity
                        // closes. getActivity is null-checked because the fragment may already be
                        // detached when the response arrives.
                        LoginInfoModel mLoginInfo = JSON.parseObject(responseContent, LoginInfoModel.class);
                        UserInfoMannage.getInstance().setUser(mLoginInfo);
                        saveLoginInfo(responseContent);
                        showToast("注册成功");
                        if(getActivity() != null) {
                            getActivity().finish();
                        }
                    }else {
                        showToast(responseCode.message);
                    }
                }catch(Exception e) {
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
                // Cancels the dialog only if it exists and is showing, then clears the field so a
                // later regLogin creates a new one.
                if(mProgressDialog != null) if(mProgressDialog.isShowing()) mProgressDialog.cancel();
                mProgressDialog = null;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // mTimer is set in initView, so this depends on onActivityCreated having run. Cancelling
        // here stops ticks that would otherwise keep posting to a destroyed view.
        mTimer.cancel();
        super.onDestroyView();
    }

    /**
     * The WeChat callbacks are left empty because registration has no WeChat flow.
     */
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
