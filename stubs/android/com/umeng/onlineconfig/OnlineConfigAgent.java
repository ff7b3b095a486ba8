/*
 * Stand-in for Umeng's online-parameter SDK (com.umeng.onlineconfig.OnlineConfigAgent), which no registry
 * serves. There is no online configuration here: updating does nothing and every parameter is "".
 */
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {

    private static OnlineConfigAgent instance;

    private OnlineConfigAgent() {
    }

    public static synchronized OnlineConfigAgent getInstance() {
        if (instance == null) {
            instance = new OnlineConfigAgent();
        }
        return instance;
    }

    public void updateOnlineConfig(Context context) {
    }

    public String getConfigParams(Context context, String key) {
        return "";
    }
}
