package com.cynovan.piece.android.fragment.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.modle.login.LoginRequest;
import com.cynovan.piece.android.util.ToolUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Phone number + password sign-in, pushed from MainLoginFregment. The request goes through
 * BaseLoginFragment.login; "忘记密码" pushes FgtPwdFragment. The WeChat callbacks are left empty
 * here.
 */
public class LoginFragment extends BaseLoginFragment {

    private EditText mobileEditText;
    private EditText pwdEditText;

    @Override
    public void setUi() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentBaseContainerView = inflater.inflate(R.layout.fra_login_layout, null);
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
        pwdEditText = (EditText) findViewById(R.id.user_pwd_input);
    }

    private void initListener() {
        // Checked in this order, as the older login screen does: empty phone, empty password, then
        // a phone length other than 11.
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mobileEditText.getText().toString().trim();
                String pwd = pwdEditText.getText().toString().trim();
                if (ToolUtil.isEmpty(phone)) {
                    showToast("请输入手机号，手机号不能为空！");
                } else if (ToolUtil.isEmpty(pwd)) {
                    showToast("请输入密码，密码不能为空！");
                } else if (phone.length() != 11) {
                    showToast("请输入重新手机号，手机号有误！");
                } else {
                    LoginRequest request = new LoginRequest();
                    request.device = device;
                    request.version = version;
                    request.phoneNumber = phone;
                    request.password = pwd;
                    login(request);
                }
            }
        });

        findViewById(R.id.fgt_pwd_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(FgtPwdFragment.class, null);
            }
        });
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
