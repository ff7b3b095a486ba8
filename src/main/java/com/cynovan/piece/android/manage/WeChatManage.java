/*
 * Singleton that relays a code string to one registered WeChatCallBack; setting a new callback
 * replaces the old one.
 */
package com.cynovan.piece.android.manage;

import com.cynovan.piece.android.myinterface.WeChatCallBack;

public class WeChatManage {
    private static WeChatManage weChatManage = null;

    private WeChatManage() {
    }

    public static WeChatManage getInstance() {
        if (weChatManage == null) {
            synchronized (WeChatManage.class) {
                weChatManage = new WeChatManage();
            }
        }
        return weChatManage;
    }

    private WeChatCallBack weChatCallBack;

    public void setWeChatCallBack(WeChatCallBack weChatCallBack) {
        this.weChatCallBack = weChatCallBack;
    }

    /**
     * With no callback registered the code is dropped without error.
     */
    public void weChatCallBack(String code) {
        if (weChatCallBack != null) {
            weChatCallBack.weChatCallBack(code);
        }
    }
}
