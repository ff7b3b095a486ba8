/*
 * Callback contract reporting that a pull-to-refresh has finished, with a width and height.
 */
package com.cynovan.piece.android.myinterface;

/**
 * 下拉停止
 */
public interface TabARefreshListener {
    void onRefreshComplete(int width, int height);
}
