/*
 * Stand-in for the Weibo SDK's BaseRequest (com.sina.weibo.sdk.api.share), which no registry serves:
 * the base of the requests handed to IWeiboShareAPI.sendRequest.
 */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

    public String transaction;
}
