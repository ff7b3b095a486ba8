/*
 * Hosts the settings menu. Each row either opens another screen or runs an action, and the account
 * and login rows branch on whether a user is logged in. That state lives in info, which onResume
 * reloads from UserInfoMannage every time the screen is shown. As a result, returning from the
 * login or account screens updates the avatar, the login label and the click behaviour. Logging
 * out clears the stored login and the manager's user, then starts the welcome screen and closes
 * this one.
 */
package com.cynovan.piece.android.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.activity.dialog.ShareDialog;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.activity.login.WelcomeActivity;
import com.cynovan.piece.android.activity.user.UserInfoActivity;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.cynovan.piece.android.modle.share.ShareInfo;
import com.cynovan.piece.android.util.SharedPreferencesUtil;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.makeramen.RoundedImageView;

public class SettingActivity extends BaseCommenFragmentActivity {

    private LoginInfoModel info;
    private RoundedImageView userHeader;
    private TextView loginTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        initView();
        initListener();
    }

    private void initListener() {
        findViewById(R.id.setting_item_account).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // info is null when nobody is logged in, so the row opens login instead of the
                // account screen.
                if (info != null) {
                    Intent intent = new Intent(SettingActivity.this, UserInfoActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.setting_item_apk_rcd).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ApkRcdActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.setting_item_business).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, SettingBusinessActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.setting_item_use_terms).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, SettingUseTermsActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.setting_item_about).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.setting_item_comment).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // A market: URI needs an installed store app to handle it; if there is none,
                    // startActivity throws and the catch shows a toast instead.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    showToast("出问题了，感谢您的参与。");
                }

            }
        });

        findViewById(R.id.setting_item_clear_buffer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearBuffer();

            }
        });

        findViewById(R.id.setting_item_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareToWeixin();
            }

        });
        findViewById(R.id.setting_item_feedback).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, UserFeedBackActivity.class));
            }

        });
        findViewById(R.id.setting_item_login).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same row toggles: when logged in it logs out, otherwise it opens login.
                if (info != null) {
                    loginOut();
                } else {
                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                }
            }

        });

    }

    private void initView() {
        initTopTile();
        leftBtn.setVisibility(View.VISIBLE);
        setTopTitleText("设置");
        userHeader = (RoundedImageView) findViewById(R.id.user_header);
        loginTextView = (TextView) findViewById(R.id.login_text);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done in onResume rather than onCreate, so a login or logout made on another screen is
        // reflected when this one comes back.
        if (UserInfoMannage.getInstance().hasLogined()) {
            info = UserInfoMannage.getInstance().getUser();
            ImageManager2.from(mContext).displayImage(userHeader, info.headImg, R.drawable.haidou);
            loginTextView.setText("退出");
        } else {
            loginTextView.setText("登录");
            // Cleared so the click handlers treat the user as logged out.
            info = null;
        }

    }

    private void shareToWeixin() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.shareText = getString(R.string.app_shareurl);
        shareInfo.shareTitle = getString(R.string.app_share_title);
        // The share link is built from the package name, so it follows whatever package the app is
        // installed as.
        shareInfo.shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=" + getPackageName();
        Intent intent = new Intent(this, ShareDialog.class);
        // ShareInfo travels as a JSON string under the key shareInfo. SINGLE_TOP reuses the dialog
        // activity if it is already on top instead of stacking another.
        intent.putExtra("shareInfo", JSON.toJSONString(shareInfo));
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void loginOut() {
        // Does nothing if no user is logged in.
        if (UserInfoMannage.getInstance().hasLogined()) {
            // The saved login info is overwritten with an empty string and the in-memory user is
            // set to null, so hasLogined no longer sees a user.
            SharedPreferencesUtil.getInstance(this).saveString("loginInfo", "");
            UserInfoMannage.getInstance().setUser(null);
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
            // finish drops settings from the back stack, so Back from the welcome screen does not
            // return here.
            finish();
        }
    }

    private void clearBuffer() {
        // Only the image download cache is cleared; other stored data is untouched.
        ImageManager2.from(mContext).clearDownloadCache();
        showToast("缓存已清除");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRightBtnClick() {

    }

}
