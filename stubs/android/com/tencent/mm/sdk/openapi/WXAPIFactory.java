/*
 * Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which no registry serves.
 * There is no WeChat here. The IWXAPI it makes:
 * - sendReq(SendAuth.Req) signs in at once: it starts the app's own "<package>.wxapi.WXEntryActivity"
 *   (FLAG_ACTIVITY_NEW_TASK) with the extras EXTRA_TYPE = "auth", EXTRA_ERR_CODE = 0 (ERR_OK),
 *   EXTRA_CODE = a fresh code ("<install>.<random>": the install id is made up once and kept in the
 *   SharedPreferences file "wx_stub", so the token exchange gives each install one openid) and
 *   EXTRA_STATE copied from the request;
 * - sendReq of any other request (a share) reports it sent: true;
 * - handleIntent(intent, handler) turns such an intent into a SendAuth.Resp (errCode, code, state)
 *   for handler.onResp and returns true; other intents give false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {

    public static final String EXTRA_TYPE = "wx_stub_type";
    public static final String EXTRA_ERR_CODE = "wx_stub_err_code";
    public static final String EXTRA_CODE = "wx_stub_code";
    public static final String EXTRA_STATE = "wx_stub_state";
    public static final String TYPE_AUTH = "auth";

    private static final String PREFS_NAME = "wx_stub";
    private static final String KEY_INSTALL = "install";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new LocalWXAPI(context.getApplicationContext());
    }

    private static class LocalWXAPI implements IWXAPI {

        private final Context context;

        LocalWXAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req instanceof SendAuth.Req) {
                SendAuth.Req authReq = (SendAuth.Req) req;
                String pkg = context.getPackageName();
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_TYPE, TYPE_AUTH);
                intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                intent.putExtra(EXTRA_CODE, getInstallId() + "." + UUID.randomUUID().toString().replace("-", ""));
                intent.putExtra(EXTRA_STATE, authReq.state);
                context.startActivity(intent);
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !TYPE_AUTH.equals(intent.getStringExtra(EXTRA_TYPE))) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            handler.onResp(resp);
            return true;
        }

        /** The id of this install: made up on first use, then read back from the preferences. */
        private String getInstallId() {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String installId = prefs.getString(KEY_INSTALL, null);
            if (installId == null) {
                installId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_INSTALL, installId).apply();
            }
            return installId;
        }
    }
}
