/*
 * Drives QQ and WeChat sign-in through the login screen under Robolectric and checks what ends up
 * in the preferences store and on the server. QQ runs by taking the intent the login screen starts
 * for a result, running the SDK's AssistActivity on it and feeding its result back. WeChat runs by
 * sending a SendAuth response through the SDK's message channel into WXEntryActivity. The SERVER
 * class rule answers the HTTP requests for every test here, and one test stops and restarts it so
 * that registration fails. System properties set before a QQ sign-in decide which user QQ hands
 * back.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ItemListResponse;
import com.pridatra.npc.makeflv.util.PrefsUtil;
import com.pridatra.npc.makeflv.wxapi.WXEntryActivity;
import com.tencent.connect.common.AssistActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * As a class rule, one server instance serves all three tests. A test that stops it must start
     * it again.
     */
    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The user's profile as the server holds it. */
    private static ItemListResponse serverUser(String openId) throws InterruptedException {
        // Posts the openId as a form field and parses the JSON reply with Gson. Callers read
        // J_return and J_data.user from the result.
        return new Gson().fromJson(MainLooper.post("http://app.example/egpull/getUserOhterData.php?",
                Map.of("openId", openId)), ItemListResponse.class);
    }

    /** A new sign-in screen on which the user taps QQ, and QQ's answer to it. */
    private static LoginActivity signInWithQq() {
        // Resets the static tencent field so that an earlier sign-in in the same test run does not
        // carry over into this one.
        LoginActivity.tencent = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_with_qq).performClick();
        ShadowActivity shadow = shadowOf(login);
        // The QQ button starts an activity for a result, and its intent is the request that
        // AssistActivity then handles.
        Intent ask = shadow.getNextStartedActivityForResult().intent;
        AssistActivity qq = Robolectric.buildActivity(AssistActivity.class, ask).setup().get();
        // Hands AssistActivity's result code and intent back to the login screen as if QQ had
        // answered, which lets the sign-in go on.
        shadow.receiveResult(ask, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
        return login;
    }

    @Test
    public void qqSignInStoresTheUserAndRegistersIt() throws Exception {
        // The openid set here, "qq3001", is the value later expected both in the preferences and
        // on the server.
        System.setProperty("qq.openid", "qq3001");
        System.setProperty("qq.nickname", "QQ小白");
        System.setProperty("qq.gender", "男");
        System.setProperty("qq.figureurl", "http://res.example/media/avatar.png");
        LoginActivity login = signInWithQq();
        // A successful sign-in finishes the login screen, so the test waits for that before
        // reading the preferences.
        MainLooper.until(login::isFinishing);

        PrefsUtil prefs = PrefsUtil.getInstance(app);
        assertEquals("qq3001", prefs.getString("OpenId"));
        assertEquals("QQ小白", prefs.getString("nickname"));
        assertEquals("http://res.example/media/avatar.png", prefs.getString("image"));
        ItemListResponse user = serverUser("qq3001");
        assertTrue(user.J_return);
        assertEquals("QQ小白", user.J_data.user.nickname);

        // With the session still valid, a second sign-in signs in again without asking QQ.
        prefs.putString("OpenId", "");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_with_qq).performClick();
        assertNull(shadowOf(login).getNextStartedActivityForResult());
        MainLooper.until(login::isFinishing);
        assertEquals("qq3001", prefs.getString("OpenId"));
    }

    @Test
    public void weChatSignInThroughWXEntryActivity() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();

        // WeChat answers the SendAuth request with a granted code, as it sends answers to apps.
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 marks the grant as successful. The test expects code "code-wx2001" to resolve
        // to openId "wx2001" and the nickname checked below.
        resp.errCode = 0;
        resp.code = "code-wx2001";
        resp.state = "wechat_sdk_demo_test";
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = answer;
        // Robolectric records the intent this send produces instead of launching it. The test
        // checks that the intent targets WXEntryActivity and builds that activity from it.
        MMessageActV2.send(app, args);
        Intent toApp = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), toApp.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, toApp).setup();

        // Pausing and resuming the login screen is what makes it continue with the answer
        // WXEntryActivity received. The test then waits for the screen to finish.
        login.pause().resume();
        MainLooper.until(login.get()::isFinishing);
        PrefsUtil prefs = PrefsUtil.getInstance(app);
        assertEquals("wx2001", prefs.getString("OpenId"));
        assertEquals("微信小蓝", prefs.getString("nickname"));
        assertEquals("微信小蓝", serverUser("wx2001").J_data.user.nickname);
    }

    @Test
    public void aSignInThatFailsTakesDownItsDialogAndSaysSo() throws Exception {
        // A WeChat code that WeChat never granted: the token exchange answers with an error.
        LoginActivity.pendingAuthCode = "code-unknown";
        Robolectric.buildActivity(LoginActivity.class).setup();
        MainLooper.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // On failure the progress dialog must be dismissed, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // QQ signs the user in, but the app's server can't be reached.
        System.setProperty("qq.openid", "qq3002");
        // Stopping the server makes the request that follows QQ's answer fail. The finally block
        // restarts it so later tests still have a server.
        SERVER.stop();
        try {
            // Counting the toasts first means the wait only ends on a toast from this sign-in, not
            // the one left by the WeChat failure above.
            int shown = ShadowToast.shownToastCount();
            LoginActivity login = signInWithQq();
            MainLooper.until(() -> ShadowToast.shownToastCount() > shown);
            assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
            // A failed sign-in leaves the login screen open.
            assertFalse(login.isFinishing());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            SERVER.start();
        }
    }
}
