/*
 * Stand-in for the QQ SDK's IUiListener (com.tencent.tauth), which no registry serves: the callback
 * that Tencent's login and share calls report to.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
