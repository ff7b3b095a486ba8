package com.cynovan.piece.android;

import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.cynovan.piece.android.manage.DeviceIdManage;
import com.cynovan.piece.android.util.SharedPreferencesUtil;
import com.cynovan.piece.android.util.ToolUtil;

import java.util.UUID;

/**
 * The app's Application: gives HttpUtilNew the version, device id and client IP it sends with
 * every request.
 */
public class MyApplication extends Application {

    private static MyApplication myApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
    }

    public static MyApplication getMyApplication() {
        return myApplication;
    }

    /**
     * versionName from the manifest, e.g. "1.0"; "" if the package can't be read.
     */
    public String getVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The push channel id once the push service has bound (DeviceIdManage), else ANDROID_ID, else
     * an id made once for this install and kept in the preferences.
     */
    public String getDeviceId_2() {
        String deviceId = DeviceIdManage.getInstance().getDeviceId();
        if (ToolUtil.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (ToolUtil.isEmpty(deviceId)) {
            SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(this);
            deviceId = sp.getString("deviceId");
            if (ToolUtil.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                sp.saveString("deviceId", deviceId);
            }
        }
        return deviceId;
    }

    public String getClientIp() {
        return ToolUtil.getLocalIpAddress();
    }
}
