/*
 * Callback contract delivering a WeChat result string back to its caller.
 */
package com.cynovan.piece.android.myinterface;

/**
 * 微信接口回调
 */
public interface WeChatCallBack {
    void weChatCallBack(String result);
}
