/*
 * Continues QQ login once authorization completes, passing the result on to LoginActivity.
 */
package com.pridatra.npc.makeflv.ui;

import android.os.SystemClock;
import android.util.Log;

import org.json.JSONObject;

/**
 * 用户授权监听器，用于QQ登录
 */
class AuthListener extends LoginActivity.BaseAuthListener {
    final LoginActivity loginActivity;

    AuthListener(LoginActivity loginActivity) {
        loginActivity.super();
        this.loginActivity = loginActivity;
    }

    @Override protected void onAuthResult(JSONObject jsonObject) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());

            // Must come first: fetchQqUserInfo returns at once unless the Tencent session is
            // valid, and storing this token is what makes it valid.
            LoginActivity.saveQqToken(jsonObject);

            loginActivity.fetchQqUserInfo();
        }
}
