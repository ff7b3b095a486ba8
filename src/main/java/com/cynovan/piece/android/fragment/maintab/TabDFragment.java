/*
 * Profile and settings tab that shows the logged-in user's name and avatar, a logout button, and
 * rows leading to likes, messages, about, app-store rating and feedback. The view is inflated once
 * and reused, with listeners attached only on the first setup, while onResume calls setUi every
 * time so the tab reflects a login or logout made in another screen. Login state comes from
 * UserInfoMannage: the likes and messages rows require it and send logged-out users to
 * LoginActivity, and loginOut clears it before restarting at WelcomeActivity.
 */
package com.cynovan.piece.android.fragment.maintab;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.activity.login.WelcomeActivity;
import com.cynovan.piece.android.activity.setting.AboutActivity;
import com.cynovan.piece.android.activity.setting.UserFeedBackActivity;
import com.cynovan.piece.android.activity.user.UserLikeListActivity;
import com.cynovan.piece.android.activity.user.UserMsgActivity;
import com.cynovan.piece.android.fragment.BaseTABAFragment;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.cynovan.piece.android.util.SharedPreferencesUtil;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.makeramen.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

public class TabDFragment extends  BaseTABAFragment implements View.OnClickListener {
    /**
     * Filled only by setUi while a user is logged in.
     */
    LoginInfoModel userInfo ;
    RoundedImageView  userHeadImage ;
    TextView userName ;
    Button loginout_btn;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragmentBaseContainerView != null) {
            mUseOld = true;
            return fragmentBaseContainerView;
        } else {
            mUseOld = false;
            fragmentBaseContainerView = inflater.inflate(
                    R.layout.fra_tab_d_layout, null);
            return fragmentBaseContainerView;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mUseOld) {
            initView();

            initListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setUi();
    }

    private void initView() {
        userHeadImage = (RoundedImageView) findViewById(R.id.r_item_user_head) ;
        userName = (TextView) findViewById(R.id.user_name) ;
        loginout_btn = (Button) findViewById(R.id.loginout_btn) ;
        // Sets the same button visibility as setUi, which onResume runs afterwards to fill in the
        // user details.
        if(!UserInfoMannage.getInstance().hasLogined()) {
            loginout_btn.setVisibility(View.GONE);
        }else {
            loginout_btn.setVisibility(View.VISIBLE);
        }
    }

    private void setUi() {
        // When logged out, only the button is hidden and the name and avatar views are not reset.
        // When logged in, the user is read from the manager and its name and headImg are shown,
        // with R.drawable.haidou passed as the default image.
        if(!UserInfoMannage.getInstance().hasLogined()) {
            loginout_btn.setVisibility(View.GONE);
        }else {
            loginout_btn.setVisibility(View.VISIBLE);
            userInfo = UserInfoMannage.getInstance().getUser() ;
            userName.setText(userInfo.name);
            ImageManager2.from(mContext).displayImage(userHeadImage,userInfo.headImg, R.drawable.haidou);
        }
    }

    private void initListener() {
        // Every row routes to onClick in this fragment, which branches on the view id.
        findViewById(R.id.user_like).setOnClickListener(this);
        findViewById(R.id.user_msg).setOnClickListener(this);
        findViewById(R.id.about_view).setOnClickListener(this);
        findViewById(R.id.remark_view).setOnClickListener(this);
        findViewById(R.id.feedback_view).setOnClickListener(this);
        findViewById(R.id.user_header_view).setOnClickListener(this);
        findViewById(R.id.loginout_btn).setOnClickListener(this);
    }

    @Override
    public void toRefresh() {

    }

    @Override
    public void loadMore() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_header_view :
                // The header only reacts when logged out; a logged-in user stays on this tab.
                if(!UserInfoMannage.getInstance().hasLogined()) {
                    Intent intent = new Intent(getActivity() , LoginActivity.class);
                    startActivity(intent);
                }
                break ;
            case R.id.user_like :
                // The event is logged before the login check, so taps from logged-out users are
                // counted too.
                MobclickAgent.onEvent(mContext , "android_user_like" , "like");
                if(UserInfoMannage.getInstance().hasLogined()) {
                    Intent likeIntent = new Intent(getActivity() , UserLikeListActivity.class);
                    startActivity(likeIntent);
                }else {
                    showToast("请登录");
                    Intent intent = new Intent(getActivity() , LoginActivity.class);
                    startActivity(intent);
                }
                break ;
            case R.id.user_msg :
                MobclickAgent.onEvent(mContext , "android_user_msg" , "msg");
                if(UserInfoMannage.getInstance().hasLogined()) {
                    Intent msgIntent = new Intent(getActivity() , UserMsgActivity.class);
                    startActivity(msgIntent);
                }else {
                    showToast("请登录");
                    Intent intent = new Intent(getActivity() , LoginActivity.class);
                    startActivity(intent);
                }
                break ;
            case R.id.about_view :
                MobclickAgent.onEvent(mContext , "android_about" , "about");
                Intent intent = new Intent(getActivity() , AboutActivity.class);
                startActivity(intent);
                break ;
            case R.id.remark_view :
                MobclickAgent.onEvent(mContext , "android_score" , "score");
                pingFen();
                break ;
            case R.id.feedback_view :
                MobclickAgent.onEvent(mContext , "android_fb" , "fb");
                Intent fbIntent = new Intent(getActivity() , UserFeedBackActivity.class);
                startActivity(fbIntent);
                break ;
            case R.id.loginout_btn :
                MobclickAgent.onEvent(mContext , "android_loginout" , "loginout");
                loginOut();
                break ;
        }

    }

    private void loginOut() {
        if(UserInfoMannage.getInstance().hasLogined()) {
            // Both the saved loginInfo string and the in-memory user are cleared, then the host
            // activity is finished so the tab screen is not left behind WelcomeActivity in the
            // back stack.
            SharedPreferencesUtil.getInstance(getActivity()).saveString("loginInfo", "");
            UserInfoMannage.getInstance().setUser(null);
            Intent intent = new Intent(getActivity() , WelcomeActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }

    private void pingFen() {
        try {
            // The market: URI asks an installed store app to open this app's page by package name;
            // if no app handles it, startActivity throws and the catch shows a toast instead.
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Opens the store in its own task, apart from this app's stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            showToast("出问题了，感谢您的参与。") ;
        }
    }
}
