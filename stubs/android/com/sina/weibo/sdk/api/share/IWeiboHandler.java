/*
 * Stand-in for the Weibo SDK's IWeiboHandler (com.sina.weibo.sdk.api.share), which no registry serves:
 * holds the Response callback a sharing screen implements.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
