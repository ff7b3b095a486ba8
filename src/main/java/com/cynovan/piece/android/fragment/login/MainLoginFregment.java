/*
 * Builds the landing login screen: it stretches the root view to the screen size and wires four
 * buttons. Two buttons open the password login and registration fragments, and two start QQ or
 * WeChat sign-in and record an analytics event. For WeChat, onResp receives the SDK's auth result,
 * and weChatCallBack exchanges an authorization code for an access token and openid, then hands
 * them to loginTo through the inherited request field. onActivityCreated calls initQQWechat before
 * initView, so the base class setup is done before any button can be pressed.
 */
package com.cynovan.piece.android.fragment.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.modle.login.QQLoginRequest;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;

public class MainLoginFregment extends BaseLoginFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, then kept in the inherited container field as well as
        // returned.
        fragmentBaseContainerView = inflater.inflate(R.layout.fra_main_login_layout, null);
        return fragmentBaseContainerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initQQWechat();
        initView();
    }

    private void initView() {
        View view = findViewById(R.id.main_view);
        // The cast requires main_view's parent to be a FrameLayout. Width and height are written
        // into the existing params object in place, for example 1080 by 1920 on a screen of that
        // size, so the view fills the screen whatever size its XML gives it.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)view.getLayoutParams();
        int w = ToolUtil.getScreenWidth(mActivity);
        int h = ToolUtil.getScreenHeight(mActivity);
        lp.width = w;
        lp.height = h;

        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(LoginFragment.class, null);
            }
        });

        findViewById(R.id.reg_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(RegFragment.class, null);
            }
        });

        findViewById(R.id.qq_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the QQ flow, then records an analytics event with label QQ under the
                // android_login event id.
                loginQQ();
                MobclickAgent.onEvent(mContext, "android_login", "QQ");
            }
        });

        findViewById(R.id.wechat_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the WeChat flow, then records an event under the android_reg event id.
                loginWechat();
                MobclickAgent.onEvent(mContext, "android_reg", "注册");
            }
        });
    }

    @Override
    public void setUi() {

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only three error codes get a toast; any other code falls into default and is ignored.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //拒绝登陆
                Toast.makeText(getActivity(), "登陆取消", Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_OK:
                //登陆成功
                String token = ((SendAuth.Resp)baseResp).code;
                Toast.makeText(getActivity(), "登token取消" + token, Toast.LENGTH_LONG).show();

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                Toast.makeText(getActivity(), "登陆取消", Toast.LENGTH_LONG).show();
                break;
            default:break;
        }
    }

    @Override
    public void weChatCallBack(String code) {
        // Builds the query for the OAuth token exchange: app id, app secret, the received code,
        // and grant type authorization_code.
        RequestParams params = new RequestParams();
        params.add("appid", "YOUR_WECHAT_APP_ID");
        params.add("secret", "YOUR_WECHAT_APP_SECRET");
        params.add("code", code); //注意看这里！！！code 是 整个方法的参数
        params.add("grant_type", "authorization_code");
        // The path is appended to the api_base_url resource, and the params go out as the query
        // string of a GET.
        HttpUtilNew.getInstance().get(getString(R.string.api_base_url) + "sns/oauth2/access_token?", params, new HttpCallback() {
            @Override
            public void onSuccess(String responseContent) {
                Logger.log("HttpUtilNew", responseContent);
                try
                {
                    JSONObject json = JSON.parseObject(responseContent);
                    // A body with an errcode key counts as a failure and its errmsg is shown.
                    // Otherwise each field is copied only when present, so a missing openid leaves
                    // that field at its default.
                    if(json.containsKey("errcode")) {
                        Toast.makeText(getActivity(), json.getString("errmsg"), Toast.LENGTH_LONG).show();
                    }else {
                        // A fresh request object replaces the inherited field before loginTo is
                        // called.
                        request = new QQLoginRequest();
                        if(json.containsKey("access_token")) {
                            request.accessToken = json.getString("access_token");
                        }
                        if(json.containsKey("openid")) {
                            request.openid = json.getString("openid");
                        }
                        //接下来注册到我们的服务器
                        request.oauthType = "wechat";
                        loginTo();
                    }
                }catch(Exception e) {

                }
            }

            @Override
            public void onNetError(int statusCode, String errorMessage) {
                Toast.makeText(getActivity(), "errorMessage="+errorMessage.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

}
