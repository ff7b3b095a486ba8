/*
 * Base response handler for the app's asynchronous HTTP calls, reducing the library callbacks to
 * two abstract hooks. A non-empty success body is decoded to a string and checked for a "ret"
 * field: ret 50 swallows the response, and any other value reaches onSuccess(String). Failures are
 * mapped to a user-facing message by status code and sent to onNetError.
 */
package com.cynovan.piece.android.util.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.util.Logger;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public abstract class HttpCallback extends AsyncHttpResponseHandler {
    public static final int STATUS_RET_OK = 0;

    public abstract void onSuccess(String respond);

    @Override
    public void onStart() {
    }

    //AsyncHttpResponseHandler 返回类
    @Deprecated
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A null or empty body produces no callback at all, neither onSuccess nor onNetError.
        if (responseBody != null && responseBody.length > 0) {
            // Bytes are decoded with the platform default charset.
            String content = new String(responseBody);
            if (!retHandle(content)) {
                onSuccess(content);
            }
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
    }

    //结果显示
    @Deprecated
    @Override
    public void onFailure(int statusCode, Header[] headers,
                          byte[] responseBody, Throwable error) {
        Logger.log("statusCode:" + statusCode + " 网络错误:" + error.toString());
        // Status 0 means no HTTP response arrived, so it is reported as no network; 502 is
        // reported as server maintenance.
        if (statusCode == 502) {
            this.onNetError(statusCode, "请稍后，服务器在维护中...");
        } else if (statusCode == 0) {
            this.onNetError(statusCode, "网络未连接，请检测网络是否连接");
        } else {
            this.onNetError(statusCode, error.getMessage());
        }

    }

    public abstract void onNetError(int statusCode, String err);

    //判断返回类型：ret 为 50 时统一处理，不再回调 onSuccess
    private boolean retHandle(String result) {
        // Starts true so that a null result counts as handled.
        boolean isHandler = true;
        if (result != null) {
            // ret defaults to 0, so a body that is not JSON, lacks "ret" or has a non-numeric
            // value falls to the default branch and is passed on. Example: {"ret":"50"} returns
            // true and is swallowed; {"ret":"0"} or plain text returns false and reaches
            // onSuccess.
            int ret = STATUS_RET_OK;
            try {
                JSONObject object = JSON.parseObject(result);
                String status = object.getString("ret");
                ret = Integer.parseInt(status);
            } catch (Exception e) {
            }
            switch (ret) {
                case 50:
                    break;

                default:
                    isHandler = false;
                    break;
            }
        }
        return isHandler;

    }


    private void retToast() {
    }


}
