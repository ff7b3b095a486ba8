/*
 * Stand-in for the Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk.api), which no registry serves:
 * the shared message; mediaObject holds e.g. a WebpageObject.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public Object mediaObject;
}
