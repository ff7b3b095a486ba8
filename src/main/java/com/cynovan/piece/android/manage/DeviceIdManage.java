/*
 * Lazily created singleton holding a device id string; getInstance creates the instance on first
 * call and returns it afterwards, and the id stays null until setDeviceId is called.
 */
package com.cynovan.piece.android.manage;

public class DeviceIdManage {
    private static DeviceIdManage deviceIdManage = null;

    private DeviceIdManage() {
    }

    public static DeviceIdManage getInstance() {
        if (deviceIdManage == null) {
            synchronized (UserInfoMannage.class) {
                deviceIdManage = new DeviceIdManage();
            }
        }
        return deviceIdManage;
    }


    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
