package com.pridatra.npc.makeflv.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.util.PrefsUtil;

/**
 * Shows the usage rules in a WebView. Agreeing stores ruel_flag_key = 1 and closes the screen.
 */
public class PrivateLibDialogActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so these outlive any one instance. onDestroy clears them.
     */
    static View.OnClickListener closeClickListener, agreeClickListener;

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
            // PrivateLibWebActivity.startLibPrivateActivity checks for this value 1 and then skips
            // showing the rules again.
            PrefsUtil.getInstance(PrivateLibDialogActivity.this).putInt("ruel_flag_key", 1);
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
        super.onDestroy();
        if (null != closeClickListener) {
            closeClickListener = null;
        }
        if (null != agreeClickListener) {
            agreeClickListener = null;
        }

    }
}
