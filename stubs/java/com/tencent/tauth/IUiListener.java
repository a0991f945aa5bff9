/*
 * Stand-in for the QQ SDK's answer listener (com.tencent.tauth, not served by any registry; a
 * sign-in and share service, not rebuilt).
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
