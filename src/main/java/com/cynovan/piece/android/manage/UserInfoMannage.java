/*
 * Lazily created singleton holding the logged-in user as a LoginInfoModel; other code reads
 * getUser and hasLogined to decide whether actions need a login.
 */
package com.cynovan.piece.android.manage;

import com.cynovan.piece.android.modle.login.LoginInfoModel;

public class UserInfoMannage {
    private static UserInfoMannage userInfoManager = null;

    private UserInfoMannage() {
    }

    /**
     * 注意：此处也是非安全的
     * 使用时注意在单线程中使用
     *
     * @return
     */
    public static UserInfoMannage getInstance() {
        if (userInfoManager == null) {
            synchronized (UserInfoMannage.class) {
                userInfoManager = new UserInfoMannage();
            }
        }
        return userInfoManager;
    }


    /**
     * 当前登录用户信息
     */
    private LoginInfoModel user;

    public LoginInfoModel getUser() {
        return user;
    }

    public void setUser(LoginInfoModel user) {
        this.user = user;
    }


    /**
     * Logged in means only that a user has been set, so setUser(null) counts as logging out.
     */
    public boolean hasLogined() {
        return getInstance().getUser() != null;
    }

}
