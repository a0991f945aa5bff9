/*
 * Shows the start screen with a translucent status bar and handles clicks on it. onCreate sets the
 * window flags, inflates the layout and registers this activity as the click listener of btnright.
 * onClick saves the sound flag first. It then opens GridViewActivity with INTENTKEY_VALUE 0, or
 * finishes the activity for ActivityExit.
 */
package com.pridatra.npc.makeflv;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.pridatra.npc.makeflv.ui.GridViewActivity;
import com.pridatra.npc.makeflv.util.SoundManager;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    int clickCount = 0;

    @SuppressLint("InlinedApi")
    public void setTransparentStatusBar() {
        // API 19 and higher add FLAG_TRANSLUCENT_STATUS to the window's existing flags.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void onClick(View v) {

        Intent intentChange = new Intent();
        // Runs before the switch, so the flag is saved for every clicked view, even one that no
        // case matches.
        SoundManager.getInstance(this).saveSoundFlag();

        switch (v.getId()) {
            case R.id.btnright:
                intentChange.setClass(this, GridViewActivity.class);
                intentChange.putExtra("INTENTKEY_VALUE", 0);
                this.startActivity(intentChange);
                break;
            case R.id.ActivityExit:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar();
        setContentView(R.layout.activity_mainlayout);

        findViewById(R.id.btnright).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
