/*
 * Stand-in for Youzan's web-shop SDK helper (com.youzan.sdk.YouzanJsHelper), which no registry serves.
 * There is no Youzan service here: it handles no URL (false) and has nothing to prepare in a WebView.
 */
package com.youzan.sdk;

import android.app.Activity;
import android.webkit.WebView;

public class YouzanJsHelper {

    private YouzanJsHelper() {
    }

    public static boolean handlerWapWeixinPay(Activity activity, String url) {
        return false;
    }

    public static void setWebReady(WebView webView) {
    }
}
