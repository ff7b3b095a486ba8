/*
 * A full-screen comment editor that posts one comment for the object id from the launching intent
 * and closes itself on success. The right button validates and sends the text, and the left button
 * cancels. The caller learns the outcome from the result code: 1 after a successful post,
 * RESULT_CANCELED after the left button.
 */
package com.cynovan.piece.android.activity.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseActivity;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.topic.AddCommentRequest;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;

public class SendActivity extends BaseActivity {

    private EditText inputEditText;
    /**
     * Object to comment on; it defaults to 0, and then addComment sends nothing.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_layout);
        getData();
        initView();
    }

    private void initView() {
        inputEditText = (EditText) findViewById(R.id.input_comment);
        findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed text must be non-empty before anything is sent.
                if (ToolUtil.isEmpty(inputEditText.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入你的评论内容", Toast.LENGTH_LONG).show();
                } else {
                    addComment();
                }
            }
        });
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels with RESULT_CANCELED so the caller can tell that nothing was posted.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void getData() {
        id = getIntent().getIntExtra("id", 0);
    }

    private void addComment() {
        if (id != 0) {
            // Without a login the user is taken to the login screen, while this screen stays open
            // with its text.
            if (!UserInfoMannage.getInstance().hasLogined()) {
                Toast.makeText(mContext, "请登录", Toast.LENGTH_LONG).show();
                startActivity(new Intent(mContext, LoginActivity.class));
            } else {
                AddCommentRequest request = new AddCommentRequest();
                request.objectId = id;
                request.content = inputEditText.getText().toString().trim();

                HttpUtilNew.getInstance().post("comment/addComment", request, new HttpCallback() {

                    @Override
                    public void onSuccess(String responseContent) {
                        try {
                            JSONObject json = JSON.parseObject(responseContent);
                            ResponseCode responseCode = JSON.parseObject(json.getString("responseCode"),
                                    ResponseCode.class);
                            // Only "00000" counts as success; the activity then returns 1 and
                            // closes. Other codes show the response's message and keep the text
                            // for another try.
                            if ("00000".equals(responseCode.code)) {
                                Toast.makeText(mContext, "发表评论成功", Toast.LENGTH_LONG).show();
                                setResult(1);
                                finish();


                            } else {
                                Toast.makeText(mContext, responseCode.message, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // Parse failures only show a toast, and the screen stays open.
                            Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onNetError(int statusCode, String errorMessage) {
                        // Network errors show a fixed message instead of the one passed in.
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }
}
