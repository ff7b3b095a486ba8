/*
 * Receives Baidu push service callbacks and turns two of them into app actions. Binding saves the
 * push channel id both to shared preferences and to the DeviceIdManage singleton, so later code
 * can read it from either place. A clicked notification opens PiecingMainActivity and hands over
 * the notification's custom content. Tag, message, arrival and unbind events are only logged or
 * ignored.
 */
package com.cynovan.piece.android.push;

import android.content.Context;
import android.content.Intent;

import com.cynovan.piece.android.activity.PiecingMainActivity;
import com.cynovan.piece.android.manage.DeviceIdManage;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.SharedPreferencesUtil;

import java.util.List;

public class PushMessageReceiver extends com.baidu.android.pushservice.PushMessageReceiver {

    @Override
    public void onBind(Context context, int errorCode, String appId,
                       String userId, String channelId, String requestId) {
        // 推送sdk标识id
        SharedPreferencesUtil.getInstance(context).saveString("BaiduChannelID", channelId);
        // The channel id is stored without checking errorCode.
        DeviceIdManage.getInstance().setDeviceId(channelId);
        Logger.log("PushMessageReceiver", "onBind" + errorCode);
    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {

    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
        Logger.log("PushMessageReceiver", "" + errorCode);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {

        Logger.log("PushMessageReceiver", "" + errorCode);
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        Logger.log("PushMessageReceiver", "onMessage" + message);
    }

    @Override
    public void onNotificationArrived(Context context, String title, String description,
                                      String customContentString) {
        Logger.log("PushMessageReceiver", "" + title);
    }

    @Override
    public void onNotificationClicked(Context mContext, String title,
                                      String description, String customContentString) {
        Logger.log("PushMessageReceiver", "Clicked==" + customContentString);

        Intent intent = new Intent(mContext, PiecingMainActivity.class);
        // The context here belongs to the receiver, not to an activity, so starting an activity
        // from it needs the new-task flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The "push" extra marks the launch as coming from a notification; "info" carries the raw
        // custom content string.
        intent.putExtra("push", "push");
        intent.putExtra("info", customContentString);

        mContext.startActivity(intent);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
    }
}
