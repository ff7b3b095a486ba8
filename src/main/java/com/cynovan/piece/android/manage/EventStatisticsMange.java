/*
 * Sends analytics events through MobclickAgent and records flags and times in
 * SharedPreferencesUtil. userstartUpEvent is the entry point: it counts each start, fires the
 * new-user event only while its flag is absent, and fires the active-user event at most once per
 * calendar day.
 */
package com.cynovan.piece.android.manage;

import android.content.Context;

import com.cynovan.piece.android.util.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EventStatisticsMange {
    /**
     * Preferences key holding the time of the first start on the most recent day an active-user
     * event was sent.
     */
    private static String start_time = "start_time";

    /**
     * 新增用户
     */
    public static void newUserEvent(Context mContext) {
        MobclickAgent.onEvent(mContext, "android_new_user", "新增用户");
        SharedPreferencesUtil.getInstance(mContext).saveBoolean("android_new_user", true);
    }

    /**
     * 活跃用户
     */
    public static void userActiveEvent(Context mContext) {
        MobclickAgent.onEvent(mContext, "android_active_user", "活跃用户");
        SharedPreferencesUtil.getInstance(mContext).saveBoolean("android_active_user", true);
    }

    /**
     * 启动次数
     */
    public static void userstartUpEvent(Context mContext) {
        MobclickAgent.onEvent(mContext, "android_start-up_user", "启动次数");
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(mContext);
        // The flag saved by newUserEvent stops this event from firing again on later starts.
        if (!sp.getBoolean("android_new_user")) {
            newUserEvent(mContext);
        }
        // On the first start no time is stored, so the event fires and the time is saved; later
        // the event fires, and the time is replaced, only when the stored start falls on another
        // calendar day.
        if (sp.contains(start_time)) {
            long startTime = sp.getLong(start_time);
            if (!isSameDay(startTime, System.currentTimeMillis())) {
                sp.saveLong(start_time, System.currentTimeMillis());
                userActiveEvent(mContext);
            }
        } else {
            sp.saveLong(start_time, System.currentTimeMillis());
            userActiveEvent(mContext);
        }
    }

    public static boolean isSameDay(long time1, long time2) {
        Date day1 = new Date(time1);
        Date day2 = new Date(time2);
        // Formatting both instants as yyyy-MM-dd in the default time zone compares calendar days,
        // not 24-hour spans: 23:59 and 00:01 the next day return false, while 00:01 and 23:59 on
        // the same day return true.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String ds1 = sdf.format(day1);
        String ds2 = sdf.format(day2);
        return ds1.equals(ds2);
    }
}
