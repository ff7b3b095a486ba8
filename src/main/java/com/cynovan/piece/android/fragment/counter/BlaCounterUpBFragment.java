/*
 * Collects an upper and a lower value from two text fields and keeps the confirm button enabled
 * only while both hold non-blank text. On confirm, counter validates the values, takes their
 * difference and passes it with the lower value to the hosting BlaCounterActivity's afterCounter.
 * The view inflated the first time is reused on recreation, and lookups and listeners are set up
 * only for a freshly inflated view.
 */
package com.cynovan.piece.android.fragment.counter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.assist.BlaCounterActivity;
import com.cynovan.piece.android.fragment.BaseFragment;

public class BlaCounterUpBFragment extends BaseFragment{

    private EditText upEditText;
    private EditText downEditText;
    private Button counterBtn;
    private String counterResult = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragmentBaseContainerView != null){
            mUseOld = true;
            return fragmentBaseContainerView;
        }else {
            mUseOld = false;
            fragmentBaseContainerView = inflater.inflate(R.layout.fra_blacounterupb_layout,null,false);

        }
        return fragmentBaseContainerView;
    }

    private void initView(){
        upEditText = (EditText)findViewById(R.id.up_input);
        downEditText = (EditText)findViewById(R.id.down_input);
        counterBtn = (Button)findViewById(R.id.confirm_btn);
    }

    private void initListener(){
        // initView must run first, because this wires the fields it assigns.
        counterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                counter();
            }
        });
        upEditText.addTextChangedListener(mTextWatcher);
        downEditText.addTextChangedListener(mTextWatcher);
    }

    /**
     * One watcher is shared by both fields. It rechecks both after any edit, so clearing either
     * field disables the button.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart ;
        private int editEnd ;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {

            // Trimming means text made only of spaces counts as empty.
            if (!TextUtils.isEmpty(upEditText.getText().toString().trim())
                    && !TextUtils.isEmpty(downEditText.getText().toString().trim())){
                counterBtn.setEnabled(true);
            }else {
                counterBtn.setEnabled(false);
            }

        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mUseOld){
            initView();
            initListener();
        }
    }

    private void counter() {
        double[] results = {7.5,10,12.5,15,17.5,20,22.5};
        double upNum = Double.valueOf(upEditText.getText().toString().trim());
        double downNum = Double.valueOf(downEditText.getText().toString().trim());
        // Both values must be at least 30, and the upper must not be below the lower. Either
        // failure shows a toast and returns without calling the activity. For example, 29 and 25
        // fail the first check, and 70 and 75 fail the second.
        if (upNum < 30 || downNum < 30){
            showToast("输入有误，请重新输入！");
            return;
        }
        if (upNum < downNum) {
            showToast("输入有误，上胸围不能小于下胸围！");
            return;
        }
        // For example, inputs 88 and 75 give cutNum 13, passed on as afterCounter(13, 75).
        double cutNum = upNum - downNum;

        // The keyboard is dismissed before handing the result to the activity.
        hideSystemKeyBoard();
        ((BlaCounterActivity)getActivity()).afterCounter(cutNum,downNum);
    }

    private void hideSystemKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's visibility rather than only hiding it.
        // HIDE_NOT_ALWAYS leaves in place a keyboard that was shown forcibly.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
