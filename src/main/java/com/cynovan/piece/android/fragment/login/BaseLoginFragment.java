/*
 * Base for login screens that sign a user in by posting a request to the "login" endpoint, or
 * through QQ or WeChat authorization. initQQWechat must run before loginWechat, because it creates
 * the WeChat API object and registers this fragment with WeChatManage as its WeChatCallBack. A QQ
 * login goes from loginQQ to the SDK's authorization screen, back through onActivityResult into
 * BaseUiListener, which fills the shared request field and calls loginTo. Both network paths treat
 * the response code "00000" as success. On success they store the user model and the raw response,
 * then close the hosting activity if the fragment is still attached.
 */
package com.cynovan.piece.android.fragment.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.fragment.BaseFragment;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.manage.WeChatManage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.cynovan.piece.android.modle.login.LoginRequest;
import com.cynovan.piece.android.modle.login.QQLoginRequest;
import com.cynovan.piece.android.myinterface.WeChatCallBack;
import com.cynovan.piece.android.util.SharedPreferencesUtil;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public abstract class BaseLoginFragment extends BaseFragment implements IWXAPIEventHandler, WeChatCallBack {

    /**
     * Set only by BaseUiListener.onComplete in this class; loginTo posts it and does nothing while
     * it is null.
     */
    public QQLoginRequest request;
    /**
     * Created by initQQWechat, or lazily by loginQQ. It is cleared in onDetach, so a later loginQQ
     * builds a fresh instance.
     */
    private Tencent mTencent;
    private IWXAPI wxApi;

    /**
     * Shared by login, loginTo and subclasses; each request's onFinish cancels it if showing and
     * sets it back to null.
     */
    public ProgressDialog mProgressDialog;
    private static final int REQUEST_UPLOAD_PIC = 1000;
    private static final int REQUEST_SET_AVATAR = 2;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public abstract void setUi();

    public void initQQWechat() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        WeChatManage.getInstance().setWeChatCallBack(this);
    }

    /**
     * Acts as a toggle. Without a valid QQ session it opens QQ authorization with scope "all";
     * with a valid session it logs out instead of logging in again.
     */
    public void loginQQ() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
        }
        if (!mTencent.isSessionValid()) {
            showToast("请稍后...，QQ启动中");
            mTencent.login(getActivity(), "all", new BaseUiListener());
        } else {
            mTencent.logout(getActivity());
        }
    }

    /**
     * Receives the QQ authorization result: cancellation shows a toast, an error shows the SDK's
     * own error message, and completion starts the server login.
     */
    private class BaseUiListener implements IUiListener {
        public void onCancel() {
            showToast("QQ登陆取消");
        }

        ;

        @Override
        public void onError(UiError arg0) {
            Toast.makeText(mContext, arg0.errorMessage, Toast.LENGTH_LONG).show();

        }

        @Override
        public void onComplete(Object response) {
            // The QQ SDK hands back an org.json object. getString throws when access_token or
            // openid is absent, which lands in the catch and skips loginTo, though request has
            // already been replaced.
            JSONObject json = (JSONObject) response;
            request = new QQLoginRequest();
            try {
                request.accessToken = json.getString("access_token");
                request.oauthType = "qq";
                request.openid = json.getString("openid");
                loginTo();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Passes the result of the QQ authorization screen to the SDK so it can call BaseUiListener.
     * Before initQQWechat or loginQQ, or after onDetach, mTencent is null and the result is
     * dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stores the raw server response JSON under the key "loginInfo" in shared preferences.
     */
    public void saveLoginInfo(String loginInfo) {
        SharedPreferencesUtil.getInstance(mContext).saveString("loginInfo", loginInfo);
    }

    @Override
    public void onDetach() {
        mTencent = null;
        super.onDetach();
    }

    /**
     * Works only when the host is a LoginActivity; with any other host, or none, it does nothing.
     */
    public void startFragment(Class<?> className, Bundle bundle) {
        if (getActivity() != null && getActivity() instanceof LoginActivity) {
            ((LoginActivity) getActivity()).addFragmentToLayout(className, bundle, true);
        }
    }


    /**
     * Requires initQQWechat first, because wxApi is assigned only there. The reply is left to the
     * WeChat callbacks, which this abstract class declares but subclasses implement.
     */
    public void loginWechat() {
        Toast.makeText(mContext, "请稍后...，微信启动中", Toast.LENGTH_LONG).show();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "piece";
        wxApi.sendReq(req);
    }

    /**
     * The parameter shadows the request field. The reply must hold a "responseCode" entry whose
     * string value parses into a ResponseCode with code and message.
     */
    public void login(LoginRequest request) {
        mProgressDialog = ToolUtil.createProgressDialog(getActivity(), "登陆中，请稍后...");
        mProgressDialog.show();
        HttpUtilNew.getInstance().post("login", request, new HttpCallback() {
            @Override
            public void onSuccess(String responseContent) {
                try {
                    com.alibaba.fastjson.JSONObject respJo = JSON.parseObject(responseContent);
                    // If responseCode is missing, the parsed object is null and reading its code
                    // throws, so the catch shows the parse-error toast. On "00000" the whole
                    // response is parsed a second time into LoginInfoModel.
                    ResponseCode responseCode = JSON.parseObject(respJo.getString("responseCode"), ResponseCode.class);
                    if ("00000".equals(responseCode.code)) {
                        LoginInfoModel userModel = JSON.parseObject(responseContent, LoginInfoModel.class);
                        UserInfoMannage.getInstance().setUser(userModel);
                        saveLoginInfo(responseContent);
                        Toast.makeText(mContext, "登陆成功", Toast.LENGTH_LONG).show();
                        // The fragment may have been detached while the request was in flight, so
                        // the activity is checked before finishing it.
                        if(getActivity()!=null) {
                            getActivity().finish();
                        }
                    } else {
                        Toast.makeText(mContext, responseCode.message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNetError(int statusCode, String errorMessage) {
                Toast.makeText(mContext, "登陆异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cancels only a dialog that is still showing, then drops the reference so the
                // next login call creates a new one.
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.cancel();
                    }
                    mProgressDialog = null;
                }
            }
        });
    }

    /**
     * Same flow and success handling as login, but it posts the QQ OAuth request to "oauth/oauth".
     */
    public void loginTo() {
        if (request != null) {
            mProgressDialog = ToolUtil.createProgressDialog(getActivity(), "登陆中，请稍后...");
            mProgressDialog.show();
            HttpUtilNew.getInstance().post("oauth/oauth", request, new HttpCallback() {
                @Override
                public void onSuccess(String responseContent) {
                    try {
                        com.alibaba.fastjson.JSONObject respJo = JSON.parseObject(responseContent);
                        ResponseCode responseCode = JSON.parseObject(respJo.getString("responseCode"), ResponseCode.class);
                        if ("00000".equals(responseCode.code)) {
                            LoginInfoModel userModel = JSON.parseObject(responseContent, LoginInfoModel.class);
                            UserInfoMannage.getInstance().setUser(userModel);
                            saveLoginInfo(responseContent);
                            Toast.makeText(mContext, "登陆成功", Toast.LENGTH_LONG).show();
                            if(getActivity()!=null) {
                                getActivity().finish();
                            }
                        } else {
                            Toast.makeText(mContext, responseCode.message, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onNetError(int statusCode, String errorMessage) {
                    Toast.makeText(mContext, "登陆异常", Toast.LENGTH_LONG).show();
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
    }
}
