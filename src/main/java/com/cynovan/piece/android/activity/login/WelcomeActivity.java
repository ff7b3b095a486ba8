/*
 * Acts as the launch splash screen. It records a start-up event, registers Baidu push with a
 * custom notification layout, and shows a random welcome image. Images come first from a cached
 * JSON list in shared preferences, then from a network refresh that adds to the same list and
 * replaces the cache. After a fixed delay it restores any saved login into UserInfoMannage, opens
 * PiecingMainActivity and finishes. The shared list field links getInfo, initData and initView:
 * each source appends to it, and initView picks from whatever it holds at that moment.
 */
package com.cynovan.piece.android.activity.login;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseActivity;
import com.cynovan.piece.android.activity.PiecingMainActivity;
import com.cynovan.piece.android.manage.EventStatisticsMange;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.cynovan.piece.android.modle.setting.WelcomeInfo;
import com.cynovan.piece.android.modle.setting.WelcomeRequst;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.SharedPreferencesUtil;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.util.image.ImageManager2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint("NewApi")
public class WelcomeActivity extends BaseActivity {
    private ImageView welcomeImageView;
    /**
     * Never cleared, so after a refresh it holds the cached entries plus the fresh ones, and the
     * random pick draws from both.
     */
    private List<WelcomeInfo> list;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_layout);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        EventStatisticsMange.userstartUpEvent(mContext);
        initPush();
        list = new ArrayList<WelcomeInfo>();
        welcomeImageView = (ImageView) findViewById(R.id.welcome_image);
        // Order matters: cached images display at once, and the network call may replace the image
        // later if it returns before the delayed jump.
        getInfo();
        initData();
        // After a fixed 5000 ms the app moves on, whether or not the image request has finished,
        // unless the user has left the splash by then.
        findViewById(R.id.main_view).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Reads the login JSON saved after registration. Any parse failure is
                            // swallowed, and navigation still goes ahead without a user being set.
                            String str = SharedPreferencesUtil.getInstance(WelcomeActivity.this).getString(
                                    "loginInfo");
                            LoginInfoModel loginInfo = JSON.parseObject(str, LoginInfoModel.class);
                            UserInfoMannage.getInstance().setUser(loginInfo);
                        } catch (Exception e) {
                        }

                        Intent intent = new Intent(WelcomeActivity.this, PiecingMainActivity.class);
                        WelcomeActivity.this.startActivity(intent);
                        WelcomeActivity.this.finish();
                    }
                });

            }
        }, 5000);
    }

    private void initData() {
        // Without a connection no request is sent, and the splash keeps whatever the cache
        // provided.
        if (ToolUtil.isConnectToNetwork(mContext)) {
            WelcomeRequst request = new WelcomeRequst();
            request.device = "android";
            // Sends the screen width in pixels with the device type.
            request.width = ToolUtil.getScreenWidth(mContext);
            HttpUtilNew.getInstance().post("initImage", request, new HttpCallback() {
                @Override
                public void onSuccess(String responseContent) {
                    Logger.log("HttpUtilNew", responseContent);
                    try {
                        JSONObject json = JSON.parseObject(responseContent);
                        ResponseCode code = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
                        if ("00000".equals(code.code)) {
                            List<WelcomeInfo> temp = JSON.parseArray(json.getString("initImageList"),
                                    WelcomeInfo.class);
                            // Appends rather than replaces, so an image from the cache can still
                            // be chosen on this run.
                            list.addAll(temp);
                            // Stores the raw array text, which getInfo parses back on the next
                            // launch.
                            saveInfo(json.getString("initImageList"));
                            // Picks and displays again from the enlarged list, so the image may
                            // change while the splash is on screen.
                            initView();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onNetError(int statusCode, String errorMessage) {

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }

    private void saveInfo(String info) {
        SharedPreferencesUtil.getInstance(mContext).saveString("WelcomeInfo", info);
    }

    private void getInfo() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(mContext);
        // On a first launch there is no key, the list stays empty and the layout's own image stays
        // visible.
        if (sp.contains("WelcomeInfo")) {
            String json = sp.getString("WelcomeInfo");
            try {
                List<WelcomeInfo> temp = JSON.parseArray(json, WelcomeInfo.class);
                list.addAll(temp);
            } catch (Exception e) {
            }

        }
        initView();
    }

    private void initView() {

        // Guards the random pick, because nextInt throws for a bound of zero.
        if (list.size() != 0) {
            WelcomeInfo info = getRadaom();
            ImageManager2.from(mContext).displayImage(welcomeImageView, info.url, R.drawable.bular_start);
        }
    }

    private WelcomeInfo getRadaom() {
        // Seeded from the current time on every call. nextInt(size) returns 0 to size-1; for
        // example, with 3 entries the index is 0, 1 or 2.
        Random random = new Random(System.currentTimeMillis());
        int index = random.nextInt(list.size());
        return list.get(index);
    }

    private void initPush() {
        Resources resource = this.getResources();
        String pkgName = this.getPackageName();
        // Starts the push service with an API key, using the constant 0 as the login type.
        PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");

        // getIdentifier resolves resources by name at runtime and returns 0 if a name does not
        // exist in the package.
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                resource.getIdentifier("notification_custom_builder", "layout", pkgName),
                resource.getIdentifier("notification_icon", "id", pkgName),
                resource.getIdentifier("notification_title", "id", pkgName),
                resource.getIdentifier("notification_text", "id", pkgName));

        // Auto-cancel removes a notification when it is tapped, and vibration uses the system
        // default.
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);

        cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);

        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);

        cBuilder.setLayoutDrawable(resource.getIdentifier("notification_icon", "drawable", pkgName));

        cBuilder.setNotificationSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6").toString());
        // setting when notification using push builder

        PushManager.setDefaultNotificationBuilder(getApplicationContext(), cBuilder);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
