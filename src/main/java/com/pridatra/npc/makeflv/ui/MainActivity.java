/*
 * Opening screen: it sets its layout, launches the library privacy page through
 * PrivateLibWebActivity and shows a PrivacyDialog over itself, in that order, on each creation.
 */
package com.pridatra.npc.makeflv.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.dialog.PrivacyDialog;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_video);

        PrivateLibWebActivity.startLibPrivateActivity(new Intent(), this);
        new PrivacyDialog(MainActivity.this, null).show();
    }
}
