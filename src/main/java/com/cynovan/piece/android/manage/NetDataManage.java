/*
 * Posts the given list request to the kit/list endpoint through HttpUtilNew; the success and error
 * callbacks take no action, so the response is not used.
 */
package com.cynovan.piece.android.manage;

import android.content.Context;

import com.cynovan.piece.android.modle.BaseListRequest;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;

public class NetDataManage {

    /**
     * 获得角色分类
     */
    public static void getPCategoryInfo(BaseListRequest request, Context mContext) {
        HttpUtilNew.getInstance().post("kit/list", request, new HttpCallback() {
            @Override
            public void onSuccess(String responseContent) {

            }

            @Override
            public void onNetError(int statusCode, String errorMessage) {

            }
        });
    }
}
