/*
 * Hosts the login and registration screens as a stack of fragments in one container, starting with
 * MainLoginFregment. addFragmentToLayout pushes a fragment by class, hides the one below it and
 * updates the label of ret_btn. onBack pops the top fragment and shows the new top. It returns
 * true once a single fragment is left, and both the ret_btn click and the system back key then
 * leave the activity. mStacks is the shared state: keys run 0 to size-1, and the top fragment is
 * always at key size-1.
 */
package com.cynovan.piece.android.activity.login;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseLoginActivity;
import com.cynovan.piece.android.fragment.login.FgtPwdFragment;
import com.cynovan.piece.android.fragment.login.LoginFragment;
import com.cynovan.piece.android.fragment.login.MainLoginFregment;
import com.cynovan.piece.android.fragment.login.RegFragment;

import java.util.HashMap;

/**
 * 用户登陆注册界面
 * */
@SuppressLint("InlinedApi")
public class LoginActivity extends BaseLoginActivity {

    /**
     * Acts as both the back control and the title. setBackBtn sets its text from the type of the
     * fragment on top.
     */
    private TextView ret_btn;
    private TextView top_title_text;

    /**
     * Keys must stay contiguous from 0, because push uses size() as the new key and pop removes
     * key size()-1. Example: with {0:main, 1:login}, a push stores at 2 and a pop removes 1.
     */
    public HashMap<Integer, Fragment> mStacks; // 存放Fragment的栈


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout_new);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        initView();


    }

    private void initView() {
        mStacks = new HashMap<Integer,Fragment>();
        ret_btn = (TextView)findViewById(R.id.ret_btn);
        top_title_text=(TextView)findViewById(R.id.top_title_text);

        // Back taps go through onBack first, so the activity closes only when no fragment is left
        // to pop.
        ret_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onBack()){
                    finish();
                }
            }
        });
        // Pushed without animation, so the first screen appears directly and becomes key 0, the
        // bottom that onBack never pops.
        addFragmentToLayout(MainLoginFregment.class, null, false);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * 将Fragment加入显示视图中
     * @param className Fragment的类
     * @param bundle Fragment的参数
     * @param isAnim 是否启动动画
     * */
    public void addFragmentToLayout(Class<?> className, Bundle bundle, boolean isAnim) {
        Fragment fra = null;
        // Takes the current top before the push, so it can be paused and then hidden under the new
        // fragment.
        if (mStacks.size() > 0) {
            fra = mStacks.get(mStacks.size()-1);
            if (fra != null) {
                // Calls onPause on the fragment object directly, not through the FragmentManager.
                fra.onPause();
            }
        }
        Fragment f = null;
        try {
            // Reflection needs a public no-argument constructor. If that fails or the class is not
            // a Fragment, f stays null and the method does nothing.
            Object o = className.newInstance();
            if (o != null && o instanceof Fragment) {
                f = (Fragment) o;
            }
            if (f != null && bundle != null) {
                f.setArguments(bundle);
            }
        } catch (Exception e) {
        }

        if (f != null) {
            // Registers the fragment before setBackBtn runs, so the label reflects the new top.
            mStacks.put(mStacks.size(), f);
            setBackBtn();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            // Hiding runs as its own committed transaction with its own slide-out-left animation,
            // separate from the add below.
            hideFragment(fra);
            if (isAnim) {
                ft.setCustomAnimations(R.anim.slide_in_right,
                        R.anim.slide_out_right, R.anim.slide_in_right,
                        R.anim.slide_out_right);
            }
            ft.add(R.id.fragment_full, f);
            // Allows the commit even after the state has been saved, in which case the change may
            // not survive a restore.
            ft.commitAllowingStateLoss();
        }

    }

    private void setBackBtn(){
        // Each call reads the top entry again. A fragment of any other type leaves the previous
        // label in place.
        if(mStacks.get(mStacks.size()-1) instanceof MainLoginFregment){
            ret_btn.setText("登录或者注册");
        }else if(mStacks.get(mStacks.size()-1) instanceof LoginFragment){
            ret_btn.setText("登录");
        }else if(mStacks.get(mStacks.size()-1) instanceof RegFragment){
            ret_btn.setText("注册");
        }else if(mStacks.get(mStacks.size()-1) instanceof FgtPwdFragment){
            ret_btn.setText("重置密码");
        }
    }

    /**
     * Null-safe. It is called with the old top, which is null on the first push.
     */
    private void hideFragment(Fragment fra) {
        if (fra != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_left, R.anim.slide_in_right,
                    R.anim.slide_out_left);
            ft.hide(fra);
            ft.commitAllowingStateLoss();
        }
    }


    /**
     * Used only by onBack to reveal the fragment that becomes the top after a pop.
     */
    private void showFragment(Fragment fra) {
        if (fra != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_left,
                    R.anim.slide_out_left, R.anim.slide_in_left,
                    R.anim.slide_out_left);
            ft.show(fra);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 将Fragment从显示视图中移除
     * @param fra Fragment的实例
     * @param isAnim 是否启动动画
     * */
    private void removeFragment(Fragment fra, boolean isAnim) {
        if (fra != null) {
            // Drops the top key before the transaction, so setBackBtn already sees the fragment
            // below.
            mStacks.remove((mStacks.size()-1));
            setBackBtn();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            if (isAnim) {
                ft.setCustomAnimations(R.anim.slide_in_right,
                        R.anim.slide_out_right, R.anim.slide_in_right,
                        R.anim.slide_out_right);
            }
            ft.remove(fra);
            ft.commitAllowingStateLoss();
        }
    }


    @Override
    public void onBackPressed() {
        if(onBack()){
            super.onBackPressed();
        }
    }


    public boolean onBack() {
        boolean exit = true;
        // With one fragment or none, exit stays true and the caller finishes the activity.
        if (mStacks.size() > 1) {
            removeFragment(mStacks.get(mStacks.size()-1),true);
            // Runs after the pop, so size()-1 now points at the fragment that was under the
            // removed one.
            showFragment(mStacks.get(mStacks.size()-1));
            exit = false;
        }
        return exit;
    }
}
