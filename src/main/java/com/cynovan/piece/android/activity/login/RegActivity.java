/*
 * Registers a user in two round trips: it requests an SMS code for the phone number, then posts
 * the number, password and code to create the account. A repeating Timer, started in initView and
 * cancelled in onDestroy, drives the label and enabled state of the code button from the time
 * field. A successful code request sets time to 60, which starts the countdown, and enables the
 * register button. A successful registration stores the returned login data in UserInfoMannage and
 * shared preferences. It then finishes with result 1; the left button finishes with
 * RESULT_CANCELED.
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
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.login.GetVtRequest;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.cynovan.piece.android.modle.login.RegRequest;
import com.cynovan.piece.android.util.SharedPreferencesUtil;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;

import java.util.Timer;
import java.util.TimerTask;

public class RegActivity extends BaseCommenFragmentActivity {
    // 手机号码
    private EditText mobileEditText;
    // 验证码
    private EditText vtEditText;
    // 密码
    private EditText pwdEditText;
    // 获取验证码按钮
    private Button getVtButton;
    // 登录按钮
    private Button regBtn;
    // 验证码的倒计时
    private Timer mTimer;
    /**
     * The timer fires once per second, so each tick lowers time by one.
     */
    private final int timePeriod = 1 * 1000;
    /**
     * A value below zero means idle. While idle, every tick re-enables the code button and
     * restores its label.
     */
    private int time = -1;



    @Override
    public void onRightBtnClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_act_layout);
        initView();
        initListener();
    }

    private void initView() {
        mobileEditText = (EditText) findViewById(R.id.mobile_input);
        vtEditText= (EditText) findViewById(R.id.vt_input);
        pwdEditText = (EditText) findViewById(R.id.pwd_input);
        getVtButton = (Button) findViewById(R.id.get_vt_btn);
        regBtn = (Button) findViewById(R.id.login_btn);
        // doneBtn is not declared in this class; it is hidden here.
        doneBtn = (Button) findViewById(R.id.done_btn);
        doneBtn.setVisibility(View.GONE);
        // Registration stays disabled until a code request gets the success code, which enables it
        // in getVt.
        regBtn.setEnabled(false);
        showMMBtn();

    }

    private void initListener () {
        getVtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is accepted only if its trimmed text has exactly 11 characters.
                if(ToolUtil.isEmpty(mobileEditText.getText().toString().trim())){
                    showToast("请输入手机号");
                }else if (mobileEditText.getText().toString().trim().length() != 11) {
                    showToast("请输入重新手机号，手机号有误！");
                }else{
                    getVt();
                    // Disabled here, but the next tick re-enables it unless time has reached 60 or
                    // more by then.
                    getVtButton.setEnabled(false);
                }
            }
        });
        // Looks up the same login_btn view as regBtn, so this handler fires only after regBtn has
        // been enabled.
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ToolUtil.isEmpty(pwdEditText.getText().toString().trim())){
                    showToast("请输入密码");
                }else if (pwdEditText.getText().toString().trim().length() < 6) {
                    showToast("密码不能小于六位数！");
                }else {
                    regLogin();
                }
            }
        });
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void showMMBtn(){
        // The timer runs from creation until the activity is destroyed. A new countdown starts
        // only when time is set to 60.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Checked both on the timer thread and again on the UI thread, because finishing
                // can start between the two.
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {// UI thread
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                // Shows the value before the decrement. Example: from 60 the label
                                // reads 60S, then 59S, and so on down to 0S. The next decrement
                                // gives -1, which restores the label.
                                getVtButton.setText(time + "S");
                                time--;
                                // Also true on every idle tick, so the label and enabled state are
                                // rewritten each second.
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


    // 获取验证码
    private void getVt(){
        GetVtRequest request = new GetVtRequest();
        request.device = device;
        request.version = version;
        request.phoneNumber = mobileEditText.getText().toString().trim();
        request.type = "02";
        HttpUtilNew.getInstance().post("getAuthCode", request, new HttpCallback(){
            @Override
            public void onSuccess(String responseContent) {
                try {
                    JSONObject json = JSON.parseObject(responseContent);
                    ResponseCode code = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
                    // The branch below runs only when the nested responseCode object carries this
                    // exact code. Any other code shows its message.
                    if("00000".equals(code.code)){
                        showToast("验证码获取成功");
                        regBtn.setEnabled(true);
                        getVtButton.setEnabled(false);
                        // Starts the countdown that the timer shows over the next ticks.
                        time = 60;
                    }else{
                        showToast(code.message);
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

    // 注册登陆
    private void regLogin(){
        RegRequest request = new RegRequest();
        request.device = device;
        request.version = version;
        request.phoneNumber = mobileEditText.getText().toString().trim();
        request.password = pwdEditText.getText().toString().trim();
        request.authCode = vtEditText.getText().toString().trim();
        HttpUtilNew.getInstance().post("registerNew", request, new HttpCallback(){
            @Override
            public void onSuccess(String responseContent) {
                try {
                    JSONObject json = JSON.parseObject(responseContent);
                    ResponseCode code = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
                    if("00000".equals(code.code)){
                        // Parses the full body into LoginInfoModel, then saves the same raw
                        // string, so later launches can rebuild the user from it.
                        LoginInfoModel loginInfo = JSON.parseObject(responseContent, LoginInfoModel.class);
                        UserInfoMannage.getInstance().setUser(loginInfo);
                        saveLoginInfo(responseContent);
                        showToast("注册成功");
                        // Result code 1 marks success for the caller; the cancel path returns
                        // RESULT_CANCELED instead.
                        setResult(1);
                        finish();
                    }else{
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

    private void saveLoginInfo(String loginInfo) {
        SharedPreferencesUtil.getInstance(this).saveString("loginInfo", loginInfo);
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
        // Stops the repeating task. Without this the Timer thread would keep running after the
        // activity is gone.
        mTimer.cancel();
        super.onDestroy();
    }
}
