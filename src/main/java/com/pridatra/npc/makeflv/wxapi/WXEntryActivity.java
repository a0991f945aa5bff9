/*
 * Receives WeChat SDK results: the SDK opens this activity, the intent goes to the API's
 * handleIntent, which calls back onResp, and the activity finishes without showing anything. Only
 * a successful SendAuth answer is acted on; its code is stored in a static field of LoginActivity
 * for that screen to read.
 */
package com.pridatra.npc.makeflv.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pridatra.npc.makeflv.ui.LoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's answer to the app's requests. A granted SendAuth answer leaves its code in
 * LoginActivity.pendingAuthCode, which LoginActivity exchanges when it resumes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish comes after the intent is handed to the handler, so the response is dispatched
        // before the activity closes.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the latest delivery.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types and any failed, denied or cancelled login are ignored, which leaves
        // an earlier pendingAuthCode as it was.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            LoginActivity.pendingAuthCode = ((SendAuth.Resp) resp).code;
        }
    }
}
