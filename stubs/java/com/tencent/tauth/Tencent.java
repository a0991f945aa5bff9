/*
 * Stand-in for the QQ SDK's entry (com.tencent.tauth, not served by any registry; a sign-in and
 * share service, not rebuilt). There is no QQ app: a sign-in or share starts AssistActivity for a
 * result, as the SDK starts QQ, and its answer comes back through the caller's onActivityResult to
 * onActivityResultData, which hands it to the listener. A sign-in completes as the local user that
 * the setting qq.openid names (see AssistActivity), and a share reports done.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.AssistActivity;
import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final QQToken token = new QQToken();

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        ask(activity, Constants.REQUEST_LOGIN, new Bundle());
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        ask(activity, Constants.REQUEST_QQ_SHARE, params);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        ask(activity, Constants.REQUEST_QZONE_SHARE, params);
    }

    private static void ask(Activity activity, int requestCode, Bundle params) {
        Intent request = new Intent(activity, AssistActivity.class)
                .putExtras(params)
                .putExtra(AssistActivity.REQUEST, requestCode);
        activity.startActivityForResult(request, requestCode);
    }

    public boolean isSessionValid() {
        return token.openId != null && token.accessToken != null;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
    }

    public String getOpenId() {
        return token.openId;
    }

    public QQToken getQQToken() {
        return token;
    }

    /** Hands an answer of AssistActivity to the listener; false for any other result. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return handleResultData(data, listener);
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        String answer = data == null ? null : data.getStringExtra(AssistActivity.RESPONSE);
        if (answer == null) {
            return false;
        }
        try {
            JSONObject response = new JSONObject(answer);
            int ret = response.getInt("ret");
            if (ret == 0) {
                listener.onComplete(response);
            } else {
                listener.onError(new UiError(ret, response.getString("msg"), answer));
            }
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), answer));
        }
        return true;
    }
}
