/*
 * Stand-in for Baidu Push's CustomPushNotificationBuilder (com.baidu.android.pushservice), which no
 * registry serves. There is no push service here to build notifications, so the settings are accepted
 * and dropped.
 */
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {

    public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
    }

    public void setNotificationFlags(int flags) {
    }

    public void setNotificationDefaults(int defaults) {
    }

    public void setStatusbarIcon(int icon) {
    }

    public void setLayoutDrawable(int drawable) {
    }

    public void setNotificationSound(String sound) {
    }
}
