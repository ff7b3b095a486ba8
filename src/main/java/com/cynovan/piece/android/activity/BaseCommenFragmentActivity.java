package com.cynovan.piece.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynovan.piece.android.MyApplication;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.view.listview.ListFooter;
import com.cynovan.piece.android.view.listview.PullToRefreshListView;

import org.bramenix.circularprogress.CircularProgressView;

/**
 * Base of the app's screens: the title bar (top_title_bar), the reload view (view_reload), the
 * paged list's footer (view_list_view_loading) and the paging state. Every lookup tolerates a
 * layout that lacks the view.
 */
public abstract class BaseCommenFragmentActivity extends FragmentActivity implements ListFooter {

    protected Context mContext;

    protected int page = 0;
    protected int pageSize = 10;
    protected int totalCount = 0;
    protected boolean loadingNextPage = false;
    protected FooterView footerViewNow;
    protected String version;
    protected String device = "android";

    protected PullToRefreshListView mListView;
    protected RelativeLayout mFooterViewLoading;
    protected ProgressDialog mProgressDialog;

    protected LinearLayout topView;
    protected TextView topTitleView;
    protected ImageButton leftBtn;
    protected ImageButton rightBtn;
    protected Button doneBtn;

    protected View reloadView;
    protected TextView reloadText;
    protected View reloadButton;

    protected CircularProgressView mCircularProgressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        MyApplication app = MyApplication.getMyApplication();
        version = app != null ? app.getVersion() : "";
    }

    /**
     * Called by the title bar's right_btn and done_btn.
     */
    public abstract void onRightBtnClick();

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up the title bar; left_btn closes the screen, right_btn and done_btn call
     * onRightBtnClick().
     */
    protected void initTopTile() {
        topView = (LinearLayout) findViewById(R.id.top_title_view);
        topTitleView = (TextView) findViewById(R.id.top_title_text);
        leftBtn = (ImageButton) findViewById(R.id.left_btn);
        rightBtn = (ImageButton) findViewById(R.id.right_btn);
        doneBtn = (Button) findViewById(R.id.done_btn);
        if (leftBtn != null) {
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        View.OnClickListener rightListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightBtnClick();
            }
        };
        if (rightBtn != null) {
            rightBtn.setOnClickListener(rightListener);
        }
        if (doneBtn != null) {
            doneBtn.setOnClickListener(rightListener);
        }
    }

    protected void setTopTitleText(String title) {
        if (topTitleView != null) {
            topTitleView.setText(title);
        }
    }

    /**
     * Looks up the reload view and its text and button.
     */
    protected void initNoDataAndNet() {
        reloadView = findViewById(R.id.reload_view);
        reloadText = (TextView) findViewById(R.id.reload_text);
        reloadButton = findViewById(R.id.reload_btn);
    }

    protected void showReloadLayout(boolean show) {
        showReloadLayout(show, null);
    }

    /**
     * Shows or hides the reload view; text replaces the default "暂无数据" message.
     */
    protected void showReloadLayout(boolean show, String text) {
        if (reloadView == null) {
            return;
        }
        reloadView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (reloadText != null) {
            reloadText.setText(text != null ? text : "暂无数据");
        }
    }

    protected void showFooterView(FooterView footerView) {
        showFooterView(footerView, null);
    }

    /**
     * Shows the state in mFooterViewLoading and records it in footerViewNow.
     */
    protected void showFooterView(FooterView footerView, String text) {
        footerViewNow = footerView;
        footerView.showIn(mFooterViewLoading, text);
    }
}
