/*
 * Stand-in for the QQ SDK's Tencent (com.tencent.tauth), which no registry serves. There is no QQ here:
 * login completes at once, handing the listener an org.json.JSONObject with "access_token" (new for each
 * login), "openid" (made up once for this install and kept in the SharedPreferences file "tencent_stub")
 * and "expires_in"; shareToQQ reports complete at once; logout ends the session.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

    private static final String PREFS_NAME = "tencent_stub";
    private static final String KEY_OPENID = "openid";
    private static final long EXPIRES_IN = 7776000L;

    private final Context context;
    private boolean sessionValid;

    private Tencent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", getOpenId());
            response.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            response.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage()));
            return;
        }
        sessionValid = true;
        listener.onComplete(response);
    }

    public void logout(Context context) {
        sessionValid = false;
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            // "ret" is a plain key; put cannot fail here.
        }
        listener.onComplete(response);
    }

    /** The openid of this install: made up on first use, then read back from the preferences. */
    private String getOpenId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String openId = prefs.getString(KEY_OPENID, null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString(KEY_OPENID, openId).apply();
        }
        return openId;
    }
}
