/*
 * Wraps one shared AsyncHttpClient in a lazily created singleton and offers get, form post, JSON
 * post and download calls. Form posts get a device=android parameter. JSON posts take a
 * BaseRequest, fill in device, version, device id and client IP from MyApplication, serialize it
 * with fastjson and send it to an absolute URL built from the api_base_url resource plus a token
 * when logged in. get, downloadFile and form post use the given URL unchanged.
 */
package com.cynovan.piece.android.util.http;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.MyApplication;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.BaseRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class HttpUtilNew {


    private static HttpUtilNew mHttpUtil;
    /**
     * Shared by every request, so client-wide settings such as the user agent apply to all later
     * calls.
     */
    private AsyncHttpClient client = new AsyncHttpClient();
    private MyApplication myApplication;

    private static Object lockKey = new Object();

    private HttpUtilNew() {

    }


    /**
     * Caches MyApplication on the first non-null lookup; until then each call asks again and may
     * return null.
     */
    public MyApplication getApplication() {
        if (myApplication != null) {
            return myApplication;
        }
        if (MyApplication.getMyApplication() != null) {
            myApplication = MyApplication.getMyApplication();
        }
        return myApplication;
    }

    public static HttpUtilNew getInstance() {
        if (mHttpUtil == null) {
            synchronized (lockKey) {
                mHttpUtil = new HttpUtilNew();
            }
        }
        return mHttpUtil;
    }

    public void get(String url, RequestParams params, HttpCallback responseHandler) {
        putHeadParams();

        // The url is used as given, not prefixed with the API base or token.
        client.get(url, params, responseHandler);
    }

    private void putCommonParams(RequestParams params) {
        params.put("device", "android");

    }

    /**
     *
     * @param url 地址
     * @param mCallBack 回调
     */
    public void downloadFile(String url, BinaryHttpResponseHandlerCallBack mCallBack) {
        // Uses the url as given, with no header step or common parameters.
        client.get(url, mCallBack);
    }

    public void uploadFile(String url, RequestParams params, HttpCallback responseHandler) {
    }

    public void post(String url, RequestParams params, HttpCallback responseHandler) {
        putHeadParams();
        putCommonParams(params);

        client.post(url, params, responseHandler);
    }
    /**
     * Fills the common fields into the caller's object before serializing, so the passed
     * BaseRequest is modified.
     */
    public void post( String url, BaseRequest params, HttpCallback responseHandler) {
        setCommonParams(params);
        post(url, JSON.toJSONString(params), responseHandler);
    }

    public void post(String url, String json, HttpCallback responseHandler) {
        StringEntity   entity =null;
        try {
            // The JSON text is encoded as UTF-8 and labelled application/json for the server.
            entity = new StringEntity(json,"utf-8");
            entity.setContentType("application/json");
            entity.setContentEncoding("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The application context is passed so the request is grouped under that context for later
        // cancellation.
        client.post(getApplication(), getAbsoluteUrl(url),entity,"application/json",responseHandler);
    }

    private void setCommonParams(BaseRequest params) {
        // device, version, deviceId and clientIp are overwritten on every JSON post, replacing any
        // values the caller set.
        params.device ="android";
        params.version = getApplication().getVersion();
        params.deviceId = getApplication().getDeviceId_2();
        params.clientIp = getApplication().getClientIp();
    }

    private String getAbsoluteUrl(String relativeUrl) {
        if (UserInfoMannage.getInstance().hasLogined()) {
            // Example: relative path "user/info" with token abc gives base +
            // "user/info?token=abc". The token is appended with "?", so relativeUrl should not
            // already contain a query string.
            return getApplication().getString(R.string.api_base_url) + relativeUrl + "?token=" + UserInfoMannage.getInstance().getUser().token;
        }
        return getApplication().getString(R.string.api_base_url) + relativeUrl;
    }

    private void putHeadParams() {
        // Runs before get and form post: it clears the shared client's user agent setting and
        // primes the cached application reference.
        client.setUserAgent(null);
        getApplication();
    }


    private void putCommonCookie() {


    }

}
