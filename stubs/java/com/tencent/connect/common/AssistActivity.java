/*
 * Stand-in for the QQ app that the QQ SDK starts (com.tencent.connect, not served by any registry;
 * a sign-in and share service, not rebuilt): it answers the request at once and finishes. A
 * sign-in completes as the local user named by the setting qq.openid (a system property), with a
 * token made from it, and fails when no user is set; a share reports done.
 */
package com.tencent.connect.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistActivity extends Activity {
    public static final String REQUEST = "qq_request";
    public static final String RESPONSE = "key_response";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject answer = new JSONObject();
        try {
            String openId = System.getProperty("qq.openid", "");
            if (getIntent().getIntExtra(REQUEST, 0) != Constants.REQUEST_LOGIN) {
                answer.put("ret", 0);
            } else if (openId.isEmpty()) {
                answer.put("ret", -1).put("msg", "no local QQ user is set (qq.openid)");
            } else {
                answer.put("ret", 0)
                        .put(Constants.PARAM_OPEN_ID, openId)
                        .put(Constants.PARAM_ACCESS_TOKEN, "local-" + openId)
                        .put(Constants.PARAM_EXPIRES_IN, "7776000");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setResult(RESULT_OK, new Intent().putExtra(RESPONSE, answer.toString()));
        finish();
    }
}
