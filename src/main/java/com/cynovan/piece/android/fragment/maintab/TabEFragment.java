/*
 * Fifth tab holding income, order, partner and message rows. The layout is inflated on the first
 * creation and the same view is returned afterwards, with mUseOld telling onActivityCreated to
 * skip setup on reuse. The fragment registers itself as the click listener for each of the four
 * rows.
 */
package com.cynovan.piece.android.fragment.maintab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.fragment.BaseFragment;

public class TabEFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragmentBaseContainerView != null) {
            mUseOld = true;
            return fragmentBaseContainerView;
        } else {
            mUseOld = false;
            fragmentBaseContainerView = inflater.inflate(
                    R.layout.fra_tab_e_layout, null);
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


    private void initView() {
    }

    private void initListener() {
        // Listeners are attached only on the first setup, since a reused view keeps the ones set
        // earlier.
        findViewById(R.id.user_income_view).setOnClickListener(this);
        findViewById(R.id.user_order_view).setOnClickListener(this);
        findViewById(R.id.user_partner_view).setOnClickListener(this);
        findViewById(R.id.user_message_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }


}
