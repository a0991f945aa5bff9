package com.pridatra.npc.makeflv.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.util.PrefsUtil;

/**
 * Same rules screen as PrivateLibDialogActivity, with a static launcher that skips it once the
 * rules are accepted.
 */
public class PrivateLibWebActivity extends AppCompatActivity implements View.OnClickListener {

    static View.OnClickListener closeClickListener, agreeClickListener;

    /**
     * Returns at once if ruel_flag_key is 1. Otherwise it reuses the caller's intent, keeping
     * extras such as ruel_path_key. When c is not an Activity, the caller must add
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startLibPrivateActivity(Intent intent, Context c) {
        if (PrefsUtil.getInstance(c).getInt("ruel_flag_key") == 1) {
            return;
        }
        intent.setClass(c, PrivateLibWebActivity.class);
        c.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.b_close) {
            if (null != closeClickListener) {
                closeClickListener.onClick(v);
            }
            finish();
        } else if (v.getId() == R.id.b_ok) {
            if (null != agreeClickListener) {
                agreeClickListener.onClick(v);
            }
            // Stores the flag startLibPrivateActivity reads, so this screen is not shown again.
            PrefsUtil.getInstance(PrivateLibWebActivity.this).putInt("ruel_flag_key", 1);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_activity_private_rule);
        String ruelPath;
        WebView webView = findViewById(R.id.webView);
        findViewById(R.id.b_close).setOnClickListener(this);
        findViewById(R.id.b_ok).setOnClickListener(this);
        // A missing or empty path falls back to the default rules page.
        if (getIntent().hasExtra("ruel_path_key")) {
            ruelPath = getIntent().getStringExtra("ruel_path_key");
            if (!TextUtils.isEmpty(ruelPath)) {
                webView.loadUrl(ruelPath);
            } else {
                webView.loadUrl("http://rules.example/web/app_use_rule.html");
            }
        } else {
            webView.loadUrl("http://rules.example/web/app_use_rule.html");
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the static listeners so they hold no references once this screen is gone.
        super.onDestroy();
        if (null != closeClickListener) {
            closeClickListener = null;
        }
        if (null != agreeClickListener) {
            agreeClickListener = null;
        }

    }
}
