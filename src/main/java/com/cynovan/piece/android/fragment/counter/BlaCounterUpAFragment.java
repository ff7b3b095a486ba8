/*
 * Shows the counter result. setCounterResult stores cutNum and downNum, and setUI maps them onto
 * four things: a drawable beside the result text, an intro sentence, a number label, and a
 * size-class drawable beside the intro. setUI runs only from initView, once per freshly inflated
 * view, so setCounterResult must be called before the view is created. Later calls do not refresh
 * a reused view. The reset button hands control back to the hosting BlaCounterActivity.
 */
package com.cynovan.piece.android.fragment.counter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.assist.BlaCounterActivity;
import com.cynovan.piece.android.fragment.BaseFragment;

public class BlaCounterUpAFragment extends BaseFragment{

    /**
     * Bucketed in steps of 2.5 by setUI. The default of 0 falls into the lowest bucket.
     */
    private double cutNum = 0;
    private double downNum = 0;
    /**
     * Size class 0, 1 or 2, set by setUI to pick the intro's left drawable.
     */
    private int size = 0;
    private TextView resultTextView;
    private TextView sizeIntro;

    public void setCounterResult(double result,double downNum){
        this.cutNum = result;
        this.downNum = downNum;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the first inflated view across view recreation. mUseOld tells onActivityCreated
        // not to rerun setup on it.
        if (fragmentBaseContainerView != null){
            mUseOld = true;
            return fragmentBaseContainerView;
        }else {
            mUseOld = false;
            fragmentBaseContainerView = inflater.inflate(R.layout.fra_blacounterupa_layout,null,false);

        }
        return fragmentBaseContainerView;
    }

    private void initView(){
        resultTextView = (TextView)findViewById(R.id.size);
        sizeIntro = (TextView)findViewById(R.id.size_intro);
        setUI();
    }

    private void setUI(){
        // Buckets include their upper bound. For example, 7.5 gives drawable aa and size 0, 13
        // falls in (12.5, 15] and gives drawable c and size 1, and anything above 22.5 gives g and
        // size 2.
        if (cutNum <= 7.5){
            resultTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.aa), null);
            sizeIntro.setText("你是个气质清新的文艺森女哟~");
            size = 0;
        }else if (cutNum <= 10){
            resultTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.a), null);
            sizeIntro.setText("你是个气质清新的文艺森女哟~");
        }else if (cutNum <= 12.5){
            resultTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.b), null);
            sizeIntro.setText("还不承认你是个卖萌爱撒娇的软妹纸！");
            size = 1;
        }else if (cutNum <= 15){
            resultTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.c), null);
            sizeIntro.setText("性感狂野的辣妹快到碗里来~~");
            size = 1;
        }else if (cutNum <= 17.5){
            resultTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.d), null);
            sizeIntro.setText("冰天雪地裸体跪求女神！！！");
            size = 1;
        }else if (cutNum <= 20){
            resultTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.e), null);
            sizeIntro.setText("报告！已狂奔鼻血而亡~");
            size = 2;
        }else if (cutNum <= 22.5){
            size = 2;
            resultTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.f), null);
            sizeIntro.setText("报告！已狂奔鼻血而亡~");
        }else{
            size = 2;
            resultTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.g), null);
            sizeIntro.setText("报告！已狂奔鼻血而亡~");
        }
        // Half-open ranges turn downNum into a label. For example, 74 shows "75", 67 shows "70",
        // and 87 or more shows "95".
        if (downNum < 67){
            resultTextView.setText("65");
        }else if (downNum < 72){
            resultTextView.setText("70");
        }else if (downNum < 77){
            resultTextView.setText("75");
        }else if (downNum < 82){
            resultTextView.setText("80");
        }else if (downNum < 87){
            resultTextView.setText("85");
        }else{
            resultTextView.setText("95");
        }
        // size only ever holds 0, 1 or 2, so exactly one of these drawables is applied.
        if (size == 0){
            sizeIntro.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.normal),null,null,null);
        }else if (size == 1){
            sizeIntro.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.big),null,null,null);
        }else if (size == 2){
            sizeIntro.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.huge),null,null,null);
        }
    }

    private void initListener(){
        // The cast requires the host to be BlaCounterActivity; any other host throws
        // ClassCastException on tap.
        findViewById(R.id.resert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BlaCounterActivity)getActivity()).breforCounter();
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mUseOld){
            initView();
            initListener();
        }
    }

}
