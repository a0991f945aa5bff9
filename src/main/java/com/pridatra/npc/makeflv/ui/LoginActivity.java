/*
 * Signs the user in through QQ or WeChat and registers the result with the app server. On the QQ
 * path, loginQq starts the SDK login unless a session is valid; AuthListener stores the token and
 * calls fetchQqUserInfo, whose UserInfoCallback posts the profile to handler, and handler runs
 * handleQqUserInfo and then loginToServer. On the WeChat path, loginWeChat sends an auth request;
 * when pendingAuthCode holds a code at onPostResume, it is exchanged for a token and openid, then
 * for a profile, then passed to loginToServer. A successful server reply stores the user in
 * PrefsUtil and closes the activity; failed requests end in showLoginFailed or a toast.
 */
package com.pridatra.npc.makeflv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.UserResponse;
import com.pridatra.npc.makeflv.model.UserStatsResponse;
import com.pridatra.npc.makeflv.ui.multi_image_selector.dialog.LoadingDialog;
import com.pridatra.npc.makeflv.util.BackListener;
import com.pridatra.npc.makeflv.util.HttpHelper;
import com.pridatra.npc.makeflv.util.LogUtil2;
import com.pridatra.npc.makeflv.util.PrefsUtil;
import com.pridatra.npc.makeflv.util.ToastUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so the static saveQqToken can reach it; it is created in onCreate and must exist
     * before any auth result arrives.
     */
    public static Tencent tencent;
    private UserInfo userInfo;
    public static String appId = "YOUR_QQ_APP_ID";
    private IWXAPI wxApi;
    /**
     * Read in onPostResume, where an empty value means there is nothing to do. After use it is set
     * to null, which TextUtils.isEmpty also treats as empty.
     */
    public static String pendingAuthCode = "";


    /**
     * Exchanges an auth code for access_token and openid, then fetches the profile. A missing
     * field throws JSONException, which ends the chain in showLoginFailed, as a failed request
     * does.
     */
    private void requestWeChatToken(String authCode) {
        HttpHelper.get(this, "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + authCode + "&grant_type=authorization_code", new BackListener() {
            @Override public void onBackListenerSuceesse(Object msg) {

                LogUtil2.debug("aa", "=======access_token====");
                try {
                    // Both fields are needed by requestWeChatUserInfo, which continues the chain.
                    JSONObject jsonObject = new JSONObject(msg.toString());
                    String access_token = jsonObject.getString("access_token");
                    String openid = jsonObject.getString("openid");
                    requestWeChatUserInfo(access_token, openid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLoginFailed();
                }
            }

            // Server errors and network errors end the same way, dismissing the loading dialog
            // shown in onPostResume.
            @Override public void onBackListenerFailer(Object msg) {

                showLoginFailed();
                LogUtil2.debug("aa", msg.toString() + "=====access_token==onBackListenerFailer====");
            }

            @Override public void onBackListenerSafeNetError(Object msg) {

                showLoginFailed();
                LogUtil2.debug("aa", msg.toString() + "=====access_token==onBackListenerSafeNetError====");
            }
        });
    }

    /**
     * Second WeChat step: reads openid, avatar URL, nickname and sex from the profile and hands
     * them to loginToServer with login type wx.
     */
    private void requestWeChatUserInfo(String access_token, String openid) {

        String userUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        HttpHelper.get(this, userUrl, new BackListener() {
            @Override public void onBackListenerSuceesse(Object msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg.toString());
                    String openId = jsonObject.getString("openid");

                    String imagePath = jsonObject.getString("headimgurl");
                    String name = jsonObject.getString("nickname");
                    int sex = jsonObject.getInt("sex");
                    // Sex 1 becomes 男, and every other value, including 0 and 2, becomes 女.
                    String sexStr = (sex + "").equals("1") ? "男" : "女";
                    Log.i("aa", openId + "====" + sexStr + "===========" + name + "==========imagePath=====" + imagePath);

                    loginToServer(openId, sexStr, name, imagePath, "wx");
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLoginFailed();
                }
            }

            // Either failure dismisses the loading dialog through showLoginFailed.
            @Override public void onBackListenerFailer(Object msg) {

                showLoginFailed();
                LogUtil2.debug("aa", msg.toString() + "=====userinfo==onBackListenerSafeNetError====");
            }

            @Override public void onBackListenerSafeNetError(Object msg) {

                showLoginFailed();
                LogUtil2.debug("aa", msg.toString() + "=====userinfo==onBackListenerSafeNetError====");
            }
        });
    }

    /**
     * Created on the UI thread with no looper argument, so messages are handled there.
     * UserInfoCallback posts the QQ profile as what 0, and a null payload is dropped.
     */
    Handler handler = new Handler() {

        @Override public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    if (jsonObject != null) handleQqUserInfo(jsonObject.toString());
                    break;
            }
        }
    };

    /**
     * Static so that AuthListener can call it. The token is applied only when all three fields are
     * non-empty; a missing key throws inside the try and is caught and ignored, which leaves the
     * session unchanged.
     */
    public static void saveQqToken(JSONObject jsonObject) {

        try {
            String access_token = jsonObject.getString("access_token");
            String expires_in = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in) && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(access_token, expires_in);
                tencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Registers the app with WeChat and sends an auth request with user-info scope. If WeChat is
     * not installed, it shows a toast and stops. This activity continues the flow only when
     * pendingAuthCode holds a code at onPostResume.
     */
    private void loginWeChat() {
        String appId = "YOUR_WECHAT_APP_ID";
        wxApi = WXAPIFactory.createWXAPI(this, appId, true);
        wxApi.registerApp(appId);
        if (!wxApi.isWXAppInstalled()) {

            Toast.makeText(LoginActivity.this, R.string.not_n, Toast.LENGTH_SHORT).show();
            return;
        }

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxApi.sendReq(req);
    }

    private void loginQq() {

        // With no valid session, login starts and continues through qqListener. Otherwise the
        // session's user info is fetched at once.
        if (!tencent.isSessionValid()) {

            tencent.login(this, "all", qqListener);

            Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
        } else {
            fetchQqUserInfo();
        }
    }

    /**
     * Adapts IUiListener for QQ auth: onComplete casts the result to JSONObject and passes it to
     * onAuthResult, which subclasses such as AuthListener override. Errors show a toast, while
     * cancel and warning do nothing.
     */
    class BaseAuthListener implements IUiListener {

        protected void onAuthResult(JSONObject object) {
        }

        @Override public void onComplete(Object value) {
            onAuthResult((JSONObject) value);
            Log.i("aa", "<<<<<<<<<<<<");
        }

        @Override public void onError(UiError e) {
            ToastUtil.showToast(LoginActivity.this, "onError: " + e.errorDetail);
        }

        @Override public void onCancel() {
        }

        @Override public void onWarning(int i) {

        }
    }

    /**
     * Caches nickname, avatar and openid before the server call. Any missing key skips the server
     * login and ends in showLoginFailed.
     */
    private void handleQqUserInfo(final String response) {
        // The dialog stays up until the reply to loginToServer or showLoginFailed dismisses it.
        LoadingDialog.show(this);
        try {
            JSONObject json = new JSONObject(response);

            Log.i("aa", "image_uri:" + json.getString("figureurl_qq_2"));

            PrefsUtil.getInstance(this).putString("nickname", json.getString("nickname"));
            PrefsUtil.getInstance(this).putString("figureurl_qq_2", json.getString("figureurl_qq_2"));
            // The openid comes from the SDK session, not from the profile JSON.
            PrefsUtil.getInstance(this).putString("openid", tencent.getOpenId());

            // QQ's gender is passed through as text, whereas WeChat's numeric sex is converted
            // first.
            String sex = json.getString("gender");

            loginToServer(tencent.getOpenId(), sex, json.getString("nickname"), json.getString("figureurl_qq_2"), "qq");
        } catch (Exception e) {
            e.printStackTrace();
            showLoginFailed();
        }
    }

    /** A failed sign-in step takes the loading dialog down and says so. */
    private void showLoginFailed() {
        LoadingDialog.dismiss();
        ToastUtil.showToast(this, "登录失败");
    }


    /**
     * Posts the profile as a form whose loadType is qq or wx, sending an empty name as 无昵称. On a
     * reply it dismisses the dialog and checks J_return, then J_data.code. Only code 1 stores the
     * user fields and finishes; the other outcomes toast the server's msg.
     */
    private void loginToServer(String openId, String sex, String name, String imagePath, String loginType) {
        Map<String, String> form = new HashMap<>();
        form.put("openId", openId);
        form.put("nickname", TextUtils.isEmpty(name) ? "无昵称" : name);
        form.put("image", imagePath);
        form.put("loadType", loginType);
        form.put("sex", sex);
        Log.i("aa", openId + "======" + name + "======" + imagePath + "=========" + sex);
        HttpHelper.postForm(this, "https://app.service.example/egpull/user_load.php?", form, new BackListener() {
            @Override public void onBackListenerFailer(Object msg) {
                // Both kinds of failure share showLoginFailed, which also takes the dialog down.
                showLoginFailed();
            }

            @Override public void onBackListenerSafeNetError(Object msg) {
                showLoginFailed();
            }

            @Override public void onBackListenerSuceesse(Object msg) {
                LoadingDialog.dismiss();
                Log.i("aa", msg + "============reback");
                // An empty body shows 登录失败 directly, since the dialog has already been dismissed
                // above.
                if (!TextUtils.isEmpty(msg.toString())) {
                    UserResponse response = new Gson().fromJson(msg.toString(), UserResponse.class);
                    if (response.J_return) {
                        UserStatsResponse stats = response.J_data;
                        if (stats.code == 1) {

                            PrefsUtil.getInstance(LoginActivity.this).putString("OpenId", response.J_data.user.openId);
                            PrefsUtil.getInstance(LoginActivity.this).putString("image", response.J_data.user.image);
                            PrefsUtil.getInstance(LoginActivity.this).putString("nickname", response.J_data.user.nickname);
                            // monye arrives as a string and is stored as an int under User_Monye.
                            PrefsUtil.getInstance(LoginActivity.this).putInt("User_Monye", Integer.parseInt(response.J_data.user.monye));
                            PrefsUtil.getInstance(LoginActivity.this).putString("User_King", response.J_data.user.king);
                            PrefsUtil.getInstance(LoginActivity.this).putString("sex", response.J_data.user.sex);
                            ToastUtil.showToast(LoginActivity.this, "登录成功");
                            finish();
                        } else ToastUtil.showToast(LoginActivity.this, stats.msg);
                    } else ToastUtil.showToast(LoginActivity.this, response.J_data.msg);
                } else ToastUtil.showToast(LoginActivity.this, "登录失败");
            }
        });
    }

    /**
     * 获取QQ用户信息
     */
    final void fetchQqUserInfo() {

        // Does nothing without a Tencent instance or a valid session, so the token must be set
        // first. The profile returns through UserInfoCallback and handler.
        if (tencent == null || !tencent.isSessionValid()) return;

        IUiListener listener = new UserInfoCallback(this);

        userInfo = new UserInfo(this, tencent.getQQToken());
        userInfo.getUserInfo(listener);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("aa", "-->onActivityResult " + requestCode + " resultCode=" + resultCode);

        // Hands the QQ login results to the SDK so that qqListener receives them; both request
        // codes are routed the same way.
        if (requestCode == Constants.REQUEST_LOGIN || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created with the activity, so loginQq and onActivityResult share one AuthListener.
     */
    IUiListener qqListener = new AuthListener(this);

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login_with_qq:
                loginQq();
                break;
            case R.id.btn_login_with_qr:
                loginWeChat();

                break;
            case R.id.forget:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.login_main);

        // Assumes the theme supplies an action bar.
        ActionBar supportActionBar = getSupportActionBar();

        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setTitle("登录");

        findViewById(R.id.btn_login_with_qq).setOnClickListener(this);
        findViewById(R.id.btn_login_with_qr).setOnClickListener(this);
        // Created only when none exists yet; later instances of this activity reuse it.
        if (tencent == null) tencent = Tencent.createInstance(appId, this);

        LinearLayout tosLayout = findViewById(R.id.tos);
        TextView tosText = findViewById(R.id.tos_text);
        // Shows a grey prefix followed by the agreement title, green and underlined.
        tosText.setText(Html.fromHtml("<font color=#8d8d8d>你已同意</font><font color=#00cc18><u>《用户协议》</u></font>"));
        findViewById(R.id.tos).setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key finishes the activity and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The up arrow closes login, and the item is still passed on to super.
        if (itemId == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {

        super.onPostResume();
        Log.i("aa", "====onPostResume");
        // Checked on every resume. The code is cleared as soon as the request starts, so a later
        // resume does not exchange it again.
        if (!TextUtils.isEmpty(pendingAuthCode)) {
            LoadingDialog.show(this);
            requestWeChatToken(pendingAuthCode);
            pendingAuthCode = null;
        }
    }

    @Override
    protected void onResume() {

        Log.i("aa", "====onResume");
        super.onResume();
    }
}
