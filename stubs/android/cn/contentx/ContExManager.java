/*
 * Stand-in for the ContentX content SDK (cn.contentx.ContExManager), which no registry serves.
 * There is no content service here: initialising does nothing and there is no page address (null).
 */
package cn.contentx;

import android.content.Context;

public class ContExManager {

    private ContExManager() {
    }

    public static void initWithAPPId(Context context, String appId, String appKey) {
    }

    public static String getUrl() {
        return null;
    }
}
