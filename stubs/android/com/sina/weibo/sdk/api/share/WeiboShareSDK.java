/*
 * Stand-in for the Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share), which no registry serves.
 * There is no Weibo app here. The IWeiboShareAPI it makes reports the app present with support for
 * multi-message shares (level 10351) and reports every share request sent (true); no response follows.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSDK {

    private static final int SUPPORT_API_LEVEL = 10351;

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new LocalWeiboShareAPI();
    }

    private static class LocalWeiboShareAPI implements IWeiboShareAPI {

        @Override
        public boolean registerApp() {
            return true;
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return true;
        }

        @Override
        public int getWeiboAppSupportAPI() {
            return SUPPORT_API_LEVEL;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            return true;
        }
    }
}
