/*
 * Stand-in for the QQ SDK's user info request (com.tencent.connect, not served by any registry; a
 * sign-in service, not rebuilt): for the signed-in local user (qq.openid) it answers on the main
 * looper from the settings qq.nickname, qq.gender and qq.figureurl (system properties).
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token.accessToken == null || !System.getProperty("qq.openid", "").equals(token.openId)) {
                    listener.onError(new UiError(100030, "not signed in", null));
                    return;
                }
                try {
                    listener.onComplete(new JSONObject()
                            .put("ret", 0)
                            .put("nickname", System.getProperty("qq.nickname", ""))
                            .put("gender", System.getProperty("qq.gender", ""))
                            .put("figureurl_qq_2", System.getProperty("qq.figureurl", "")));
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                }
            }
        });
    }
}
