/*
 * Runs the about screen, showing the app's version name and sending each tappable view to one
 * click handler. That handler opens web pages in LibWebActivity, starts an email composer, runs an
 * update check, or logs out. Logout is refused while the "OpenId" preference is empty. Once the
 * dialog is confirmed, logout blanks five stored user keys. The update check serializes the
 * package name and version code to JSON and passes it to VersionChecker. The reply is parsed with
 * the same Gson instance, and a download dialog opens when its J_return flag is true.
 */
package com.pridatra.npc.makeflv.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.pridatra.npc.makeflv.dialog.ConfirmDialog;
import com.pridatra.npc.makeflv.dialog.DownloadDialog;
import com.pridatra.npc.makeflv.model.UpdateResponse;
import com.pridatra.npc.makeflv.orc.LogoutListener;
import com.pridatra.npc.makeflv.util.BackListener;
import com.pridatra.npc.makeflv.util.PrefsUtil;
import com.pridatra.npc.makeflv.util.ToastUtil;
import com.pridatra.npc.makeflv.util.VersionChecker;
import com.pridatra.npc.makeflv.R;
import com.tdpanda.npclib.www.util.ToastShowUtil;

/**
 * @Description:  关于
 */

public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated; the flag asks the system to draw dark status-bar
        // icons over a light background.
        setLightStatusBar();
        setContentView(R.layout.activity_about_us);
        // Assumes the theme provides an action bar; without one this is null and the next call
        // throws.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(R.string.title_about);
        initViews();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        // The home item finishes the screen but is still passed to super, and super's result is
        // returned.
        return super.onOptionsItemSelected(menuItem);
    }
    @SuppressLint("SetTextI18n")
    public void initViews() {

        TextView topTitle=findViewById(R.id.tv_top);
        TextView bottomTitle=findViewById(R.id.tv_bottom);
        // getVersionName can throw NameNotFoundException; the catch leaves both labels with their
        // layout text. Each label does its own package lookup.
        try {
            topTitle.setText("v "+this.getVersionName());
            bottomTitle.setText("v "+this.getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All six views share this activity as listener, so each needs a case in onClick's switch
        // on view id.
        findViewById(R.id.tv_about_version_updated).setOnClickListener(this);
        findViewById(R.id.tv_disclaimer).setOnClickListener(this);
        findViewById(R.id.tv_build_rule).setOnClickListener(this);
        findViewById(R.id.iv_qq).setOnClickListener(this);
        findViewById(R.id.tv_loginout).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }
    /**
     * 浅色状态栏
     */
    public void setLightStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_disclaimer:
                //隐私政策
                 intent =new Intent(this,LibWebActivity.class);
                // The web screen gets its title under "Intent_Key1" and the page address under
                // "value_path"; both web cases use these keys.
                intent.putExtra("Intent_Key1", getString(R.string.click_to_show_disclaimer));
                intent.putExtra("value_path", "http://app.example/web/privacy_policy.html");
                startActivity(intent);
                break;
            case R.id.tv_build_rule:
                //编制规则
                 intent =new Intent(this,LibWebActivity.class);
                intent.putExtra("Intent_Key1", getString(R.string.title_agreement));
                intent.putExtra("value_path", "http://app.example/web/biaoqingmp4_build_rule.html");
                startActivity(intent);
                break;
            case R.id.iv_back:
                //返回
                finish();
                break;
            case R.id.iv_qq:
                //邮件反馈
                try {
                    // ACTION_SENDTO with a mailto: URI limits the chooser to email apps; the
                    // subject and body are built from the app_name string.
                    Intent mailIntent=new Intent(Intent.ACTION_SENDTO);
                    mailIntent.setData(Uri.parse("mailto:"+"feedback@mail.example"));
                    mailIntent.putExtra(Intent.EXTRA_SUBJECT, "来至《"+getString(R.string.app_name)+"》用户的一封信");
                    mailIntent.putExtra(Intent.EXTRA_TEXT, "我是你的《"+getString(R.string.app_name)+"》用户，我有一些话要说：");
                    startActivity(mailIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_about_version_updated:
                //版本更新
                checkUpdate();
                break;
            case R.id.tv_loginout:
               //退出登录
                if (TextUtils.isEmpty(PrefsUtil.getInstance(this).getString("OpenId"))){
                    ToastShowUtil.toast(this,"暂未登录账号");
                    return;
                }
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.show();
                dialog.setCallback(new LogoutListener() {
                    @Override
                    public void onConfirm(String str) {
                        PrefsUtil.getInstance(AboutUsActivity.this).putString("OpenId", "");
                        PrefsUtil.getInstance(AboutUsActivity.this).putString("image", "");
                        PrefsUtil.getInstance(AboutUsActivity.this).putString("nickname", "");
                        PrefsUtil.getInstance(AboutUsActivity.this).putString("User_King", "");
                        PrefsUtil.getInstance(AboutUsActivity.this).putString("sex", "");
                    }
                });
                break;
        }

    }

    /**
     * Asks the server whether a newer build exists, showing a dialog or a toast depending on the
     * reply.
     */
    private void checkUpdate() {
        UpdateResponse updateResponse = new UpdateResponse();
        // AppUpdateInfo is an inner class, so it needs an enclosing UpdateResponse instance; that
        // outer object serves no other purpose.
        final UpdateResponse.AppUpdateInfo requestJson = updateResponse.new AppUpdateInfo();
        requestJson.app_packName = getPackageName();
        // getVersionCode returns 0 if the lookup fails, so the server then sees version code 0.
        requestJson.app_versionCode = getVersionCode();
        final Gson gson = new Gson();
        // The request body is Gson's JSON of requestJson, whose package name and version code
        // fields are set above.
        VersionChecker.checkVersion(this, gson.toJson(requestJson), new BackListener() {
            @Override
            public void onBackListenerSuceesse(Object object) {
                //验证成功
                if (!TextUtils.isEmpty(object.toString())) {
                    UpdateResponse updateResponse = gson.fromJson(object.toString(), UpdateResponse.class);
                    // A true J_return opens the download dialog with the parsed response; false
                    // shows the no-new-version toast.
                    if (updateResponse.J_return) {
                        showUpdateDialog(updateResponse);
                    } else {
                        ToastUtil.showToast(AboutUsActivity.this, R.string.msg_no_new_version);
                    }
                }
            }

            @Override
            public void onBackListenerFailer(Object object) {
                //验证失败
                ToastUtil.showToast(AboutUsActivity.this, object.toString());
            }

            @Override
            public void onBackListenerSafeNetError(Object object) {
                //网络异常
                ToastUtil.showToast(AboutUsActivity.this, object.toString());
            }


        });
    }

    /**
     * 弹出自定义下载dialog
     * @param updateResponse
     */
    private void showUpdateDialog(UpdateResponse updateResponse) {

        // The whole parsed response is handed to the dialog.
        DownloadDialog dialog = new DownloadDialog(this, updateResponse);
        dialog.show();
    }


    /**
     * 获取版本号
     * @return
     */
    public int getVersionCode() {
        // Starts at 0 and keeps it when getPackageInfo throws, so callers never get an exception.
        PackageManager pm = getPackageManager();
        int result = 0;
        try {
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            result = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取版本名称
     * @return
     * @throws PackageManager.NameNotFoundException
     */
    public String getVersionName() throws PackageManager.NameNotFoundException {
        // Flags 0 request no extra package data. Unlike getVersionCode, a lookup failure is thrown
        // to the caller.
        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        String version = packageInfo.versionName;
        ApplicationInfo appInfo = packageInfo.applicationInfo;
        String className = appInfo.className;
        String name = appInfo.name;
        return version;
    }

}
