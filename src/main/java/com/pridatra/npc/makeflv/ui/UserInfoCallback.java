/*
 * Receives the QQ profile result and posts it as message 0 to LoginActivity's handler, which
 * parses it; errors, cancels and warnings are ignored.
 */
package com.pridatra.npc.makeflv.ui;

import android.os.Message;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class UserInfoCallback implements IUiListener {

    final  LoginActivity loginActivity;

    UserInfoCallback(LoginActivity loginActivity) {
        this.loginActivity=loginActivity;
    }

    @Override public void onComplete(Object response) {
        Message msg = new Message();
        msg.obj = response;
        msg.what = 0;
        // Posting moves the handling onto the handler's thread.
        loginActivity.handler.sendMessage(msg);
    }

    @Override public void onError(UiError uiError) {
    }

    @Override public void onCancel() {
    }

    @Override public void onWarning(int i) {
    }
}
