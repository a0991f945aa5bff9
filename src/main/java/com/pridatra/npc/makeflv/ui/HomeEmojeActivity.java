/*
 * Shows a swipeable pager of emoji categories whose names come from the R.array.emojes string
 * array. Each name is wrapped in a MediaRecord with only its name set. setupPager hands that list
 * to ViewPageFragmentSAdapter, keeps every page alive offscreen, and lets NameTabHelper tie the
 * pager to a fixed-mode TabLayout. The action bar offers up-navigation, which finishes the
 * activity, and a search item, which opens SreachEmojeActivity.
 */
package com.pridatra.npc.makeflv.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.ViewPageFragmentSAdapter;
import com.pridatra.npc.makeflv.db.DbHelper;
import com.pridatra.npc.makeflv.db.MediaRecord;
import com.pridatra.npc.makeflv.util.SoundManager;
import com.pridatra.npc.makeflv.view.NameTabHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeEmojeActivity extends AppCompatActivity {
    ViewPageFragmentSAdapter pagerAdapter;
    TabLayout tabLayout;
    private ActionBar actionBar;
    private ViewPager viewPager;
    private void setupPager(List<MediaRecord> categories) {

        pagerAdapter = new ViewPageFragmentSAdapter(this, getSupportFragmentManager(), categories);
        // The offscreen limit equals the number of categories, so once a page has been created it
        // stays alive. With 4 categories the limit is 4, and all four pages are kept. An empty
        // array gives 0, which ViewPager raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        new NameTabHelper(this, viewPager, tabLayout).setItems(categories);
    }
    /**
     * Replaces the decor view's whole system UI flag set with only the light-status-bar flag,
     * which asks for dark status bar icons.
     */
    @SuppressLint("InlinedApi")
    public void setLightStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

    }
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar();
        DbHelper.init(this);
        setContentView(R.layout.activity_home_emoje);
        tabLayout = findViewById(R.id.tabLayouts);
        // The string array order becomes the tab and page order, and the first entry is page 0.
        String[] emojeList = getResources().getStringArray(R.array.emojes);
        List<MediaRecord> tempCategories = new ArrayList<MediaRecord>();
        for (String emojeName : emojeList){
            MediaRecord tempMediaRecord = new MediaRecord();
            tempMediaRecord.name = emojeName;
            tempCategories.add(tempMediaRecord);
        }
        actionBar = getSupportActionBar();
        // The theme must supply an action bar, because getSupportActionBar's result is used here
        // without a null check.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(R.string.emoje);

        viewPager = findViewById(R.id.view_pager);
        setupPager(tempCategories);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi =getMenuInflater();
        mi.inflate(R.menu.sreach_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The sound flag is saved on every menu selection, including up-navigation, before the
        // switch decides what to do.
        SoundManager.getInstance(this).saveSoundFlag();
        Intent sreachIntent = new Intent();
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
            break;
            case R.id.sreach_button:
                sreachIntent.setClass(HomeEmojeActivity.this, SreachEmojeActivity.class);
                startActivity(sreachIntent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
