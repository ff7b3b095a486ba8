/*
 * Binds the user-home header (avatar, name, fans and attention counts, intro) to the user held by
 * UserInfoMannage, and routes taps on it. The header area opens the login screen while logged out,
 * and the two counts open FansListActivity. setUI runs once in the constructor and caches the user
 * in info. Later taps on the counts read that cached snapshot, so setUI has to be called again
 * after the login state changes.
 */
package com.cynovan.piece.android.adapter.holder.user;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.activity.user.FansListActivity;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.cynovan.piece.android.util.image.ImageManager2;

public class UserHomeNewHeaderHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener {

    public ImageView userHeader;
    public TextView userName;
    public TextView fansNum;
    public TextView attionNum;
    public TextView introTextView;
    private Context mContext;


    private int lpWidth ;
    /**
     * Snapshot of the user from the last setUI call; null means no user was logged in then.
     */
    LoginInfoModel info;
    public UserHomeNewHeaderHolder(View headerView, Context mContext) {
        super(headerView);
        this.mContext = mContext;
        userHeader = (ImageView) headerView.findViewById(R.id.user_header_image);
        userName = (TextView) headerView.findViewById(R.id.user_name);
        attionNum = (TextView) headerView.findViewById(R.id.attion_num);
        fansNum = (TextView) headerView.findViewById(R.id.fans_num);
        introTextView = (TextView) headerView.findViewById(R.id.user_info_intro);
        // Runs only at construction; the holder does not watch for login changes, so callers must
        // call setUI again to refresh the header.
        setUI();

        headerView.findViewById(R.id.user_header_view).setOnClickListener(this);
        attionNum.setOnClickListener(this);
        fansNum.setOnClickListener(this);

    }

    public void setUI(){
        info = UserInfoMannage.getInstance().getUser();
        // Logged-out state: a tap-to-log-in prompt, the default avatar (empty image URL), and
        // cleared counts and intro, so a reused header shows nothing from a previous user.
        if (info == null) {
            userName.setText("点击登录");
            ImageManager2.from(mContext).displayImage(userHeader, "", R.drawable.user_header_def);
            fansNum.setText("");
            attionNum.setText("");
            introTextView.setText("");
        }else{
            // Uses the haidou drawable as the placeholder for the user's head image.
            ImageManager2.from(mContext).displayImage(userHeader,info.headImg,R.drawable.haidou);
            userName.setText(info.name);
            // Each count is prefixed with its label (fans, then attention) and concatenated as a
            // string.
            fansNum.setText("粉丝：" + info.fansNum);
            attionNum.setText("关注：" + info.attentionNum);
            introTextView.setText(info.introduce);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_header_view:
                toLogin();
                break;
            case R.id.fans_num:
                // The flag is passed to FansListActivity as the isFans extra: false from the fans
                // count, true from the attention count.
                toFans(false);
                break;
            case R.id.attion_num:
                toFans(true);
                break;
        }
    }
    /**
     * 粉丝 , 关注列表
     */
    private void toFans(boolean flag) {
        // Does nothing when no user was loaded at the last setUI, or when the tapped list's count
        // (attentionNum for the attention list, fansNum for the fans list) is 0.
        if(info != null){
            if((flag ? info.attentionNum : info.fansNum) != 0){
                Intent intent = new Intent(mContext, FansListActivity.class);
                // The list opens for the id in the cached snapshot, that is, the user shown at the
                // last setUI.
                intent.putExtra("memberId", info.id);
                intent.putExtra("isFans",flag);
                mContext.startActivity(intent);
            }
        }
    }
    /**
     * 登录跳转
     */
    private void toLogin() {
        // Checks the live login state, not the cached info, so the tap does nothing once a user is
        // logged in.
        if (!UserInfoMannage.getInstance().hasLogined()) {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        }
    }
}
