/*
 * A bottom-anchored, screen-wide dialog holding a single comment field and a submit button.
 * onCreate sizes the window before setting the content. A submit passes the trimmed text to the
 * listener set through setSubmitListener.
 */
package com.cynovan.piece.android.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.util.ToolUtil;

public class ProductCmtDialog extends Dialog implements android.view.View.OnClickListener {

    public ProductCmtDialog(Context context) {
        super(context, 0);
        // Context kept for the toast and for measuring the screen width.
        mContext = context;
    }

    public ProductCmtDialog(Context context, int theme) {
        super(context, R.style.payDialog);
        mContext = context;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        WindowManager.LayoutParams windowparams = window.getAttributes();
        // Window is pinned to the bottom edge, as wide as the screen width ToolUtil reports and as
        // tall as its content.
        window.setGravity(Gravity.BOTTOM);
        Rect rect = new Rect();
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(rect);
        windowparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowparams.width = ToolUtil.getScreenWidth(mContext);
        window.setAttributes(windowparams);
        setContentView(R.layout.product_cmt_dialog_layout);
        cmtEditText = (EditText) findViewById(R.id.product_cmt_input);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // Blank or whitespace-only text shows a toast and is not passed on.
                if (ToolUtil.isEmpty(cmtEditText.getText().toString().trim())) {
                    Toast.makeText(mContext, "评论内容不能为空", Toast.LENGTH_LONG).show();
                } else {
                    if (mSubmitListener != null) {
                        // The dialog stays open after a submit; closing it is left to the
                        // listener.
                        mSubmitListener.onClick(cmtEditText.getText().toString().trim());
                    }
                    return;
                }

        }
    }
    
    public void setSubmitListener(OnSubmitListener listener) {
        mSubmitListener = listener;
    }

    private Context mContext;
    private EditText cmtEditText;
    private OnSubmitListener mSubmitListener;
    private Button submitBtn;

    /**
     * Receives the trimmed, non-empty comment text.
     */
    public static interface OnSubmitListener {

        public abstract void onClick(String content);
    }
}
