/*
 * Stand-in for Baidu Push's PushManager (com.baidu.android.pushservice), which no registry serves.
 * There is no push service here: starting it and setting the notification builder do nothing. Pushes
 * reach the app only as broadcasts handled by PushMessageReceiver.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void setDefaultNotificationBuilder(Context context, CustomPushNotificationBuilder builder) {
    }
}
