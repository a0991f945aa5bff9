/*
 * Shows a web page in a WebView under a bare action bar whose up arrow closes the activity. The
 * page is taken from the intent's value_path extra, and a fixed rules page is used when that extra
 * is absent or empty.
 */
package com.pridatra.npc.makeflv.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.pridatra.npc.makeflv.R;

public class LibWebActivity extends AppCompatActivity {

    public void setLightStatusBar() {
        Window window = getWindow();
        // Sets only the light-status-bar flag, which replaces any other system UI flags on the
        // decor view.
        int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLightStatusBar();
        setContentView(R.layout.activity_web);

        WebView webView = findViewById(R.id.web);

        // getSupportActionBar can return null when the theme has no action bar; the catch stops
        // that from preventing the page from loading.
        try {
            ActionBar supportActionBar = getSupportActionBar();
            supportActionBar.setTitle("");
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The absent case and the empty case both fall back to the same page.
        if (getIntent().hasExtra("value_path")) {
            String path = getIntent().getStringExtra("value_path");
            if (!TextUtils.isEmpty(path)) webView.loadUrl(path);
            else webView.loadUrl("http://app.service.example/web/app_use_rule.html");
        } else webView.loadUrl("http://app.service.example/web/app_use_rule.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The up arrow closes the page, and the item is still passed on to super.
        if (itemId == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
