/*
 * A titleless pay-result dialog, configured through chained setters and built in onCreate. Title,
 * content and model must be set before the dialog is first shown, because onCreate copies them
 * into the views only once. Button clicks are forwarded to the optional positive and negative
 * listeners. Each listener receives the dialog itself and decides whether to dismiss it.
 */
package com.cynovan.piece.android.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cynovan.piece.android.R;

public class PayResultDialog extends Dialog implements android.view.View.OnClickListener {

    public PayResultDialog(Context context) {
        super(context, 0);
    }

    public PayResultDialog(Context context, int theme) {
        super(context, R.style.payDialog);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The no-title feature is requested before setContentView, because Android requires window
        // features to be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.payresultdialog_layout);
        titleTextView = (TextView) findViewById(R.id.dialog_title);
        contentTextView = (TextView) findViewById(R.id.dialog_content);
        payCalBtn = (Button) findViewById(R.id.paycalbtn);
        paySusessBtn = (Button) findViewById(R.id.paysusessbtn);
        paySusessBtn.setOnClickListener(this);
        payCalBtn.setOnClickListener(this);
        titleTextView.setText(mTitilText);
        contentTextView.setText(mContentText);
        // Model 1 labels the buttons 确定 and 取消, and models 2 and 3 both label the positive button
        // 继续支付. Any other value, including the default 0, keeps the labels from the layout.
        switch (model) {
            case 1:
                paySusessBtn.setText("确定");
                payCalBtn.setText("取消");
                break;
            case 2:
                paySusessBtn.setText("继续支付");
                payCalBtn.setText("取消");
                break;
            case 3:
                paySusessBtn.setText("继续支付");
                payCalBtn.setText("取消");
                break;
        }
    }

    /**
     * The dialog never dismisses itself here; with no listener set, a tap has no effect.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.paysusessbtn:
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(this);
                }
                break;

            case R.id.paycalbtn:
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(this);
                }
                break;
        }
    }

    /**
     * Setters return this so calls can be chained; values changed after onCreate do not reach the
     * views.
     */
    public PayResultDialog setModel(int model) {
        this.model = model;
        return this;
    }

    public PayResultDialog setTitleText(String title) {
        mTitilText = title;
        return this;
    }

    public void setTitle(CharSequence text) {
        super.setTitle(text);
    }

    /**
     * Resolves the string resource through the dialog's context and stores it as the String
     * overload does.
     */
    public PayResultDialog setTitleText(int resText) {
        return setTitleText(getContext().getText(resText).toString());
    }

    public PayResultDialog setContentText(String content) {
        mContentText = content;
        return this;
    }

    public PayResultDialog setContentText(int resText) {
        return setContentText(getContext().getText(resText).toString());
    }

    public PayResultDialog setPositiveListener(CharSequence text, OnPositiveListener listener) {
        mPositiveListener = listener;
        return this;
    }

    public PayResultDialog setNegativeListener(CharSequence text, OnNegativeListener listener) {
        mNegativeListener = listener;
        return this;
    }

    private TextView titleTextView;
    private TextView contentTextView;
    private Button payCalBtn;
    private Button paySusessBtn;
    private int model;
    private String mContentText;
    private String mTitilText;
    private OnPositiveListener mPositiveListener;
    private OnNegativeListener mNegativeListener;

    /**
     * Callback for the positive button; it gets the dialog so it can dismiss it.
     */
    public static interface OnPositiveListener {

        public abstract void onClick(PayResultDialog dialog);
    }

    public static interface OnNegativeListener {

        public abstract void onClick(PayResultDialog dialog);
    }
}
