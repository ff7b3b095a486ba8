package com.cynovan.piece.android.fragment.slidingmenu;

import com.cynovan.piece.android.fragment.BaseFragment;

/**
 * 侧滑菜单
 * */
public class SlidingMenuFragment extends BaseFragment {

}
