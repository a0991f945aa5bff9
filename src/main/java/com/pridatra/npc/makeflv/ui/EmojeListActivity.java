/*
 * Shows a list of media records fetched page by page from a remote endpoint, using a file cache
 * and a timestamp in preferences to decide between the network and the cached first page. onCreate
 * builds the list only when the network is up or a cache exists, and shows an empty layout
 * otherwise. initData then chooses between requestPage and parseResponse. Both decode the same
 * JSON shape with Gson and either replace the adapter data (page 0, which also rewrites the cache)
 * or append to it. The adapter and the cache key listUrl are the state these paths share.
 */
package com.pridatra.npc.makeflv.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.adapter.EmojeAdapter;
import com.pridatra.npc.makeflv.db.DbHelper;
import com.pridatra.npc.makeflv.db.EmojeResponse;
import com.pridatra.npc.makeflv.db.EmojiContract;
import com.pridatra.npc.makeflv.db.MediaRecord;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.BackListener;
import com.pridatra.npc.makeflv.util.CacheUtil;
import com.pridatra.npc.makeflv.util.HttpHelper;
import com.pridatra.npc.makeflv.util.NetworkUtil;
import com.pridatra.npc.makeflv.util.PrefsUtil;
import com.pridatra.npc.makeflv.util.SoundManager;
import com.pridatra.npc.makeflv.util.ToastUtil;
import com.pridatra.npc.makeflv.R;

import java.util.ArrayList;
import java.util.List;

public class EmojeListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Stays null when the query returns no cursor or zero rows.
     */
    private List<ContentValues> emojiValues;
    private List<MediaRecord> emojiList = new ArrayList<>();
    private RecyclerView recyclerView;
    private EmojeAdapter adapter;
    private ActionBar actionBar;
    /**
     * Serves only as the key under which the first page's response is cached and looked up;
     * requestPage builds its own request URL.
     */
    String listUrl = "http://app.service.example/OldCode/get_egpull_ls.php?page="+1;
    /**
     * Starts at 0 and is not changed in the shown code, so both response paths take the
     * replace-and-cache branch.
     */
    private int page=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no projection, selection or sort order, the query asks for every column of every
        // row.
        Cursor cursor = getContentResolver().query(
                EmojiContract.CONTENT_URI,
                null,   // projection
                null,                  // selection
                null,                  // selectionArgs
                null                   // sort order
        );

        if (cursor != null) {
            if (cursor.getCount() != 0)
                emojiValues = DbHelper.getInstance(this).cursorToList(cursor);
        }

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(R.string.iemoji);
        // With neither network nor a cached first page, the empty layout is shown and initData
        // never runs, so recyclerView and adapter stay null.
        if (NetworkUtil.isNetworkAvailable(this) || CacheUtil.hasCache(App.getTempFilePath(this),listUrl)) {
            setContentView(R.layout.emojelist_recyclerview);
            initData();
            AdManager adManager = new AdManager();
            adManager.loadAd(this);
        } else {
            setContentView(R.layout.empty_view);
        }
    }

    /**
     * Loads the list from the cache or from the server.
     */
    private void initData() {
        recyclerView = findViewById(R.id.emojeList);
        adapter = new EmojeAdapter(emojiList, this);
        recyclerView.setAdapter(adapter);
        // The last request time is stored under the class name plus "_Http"; a stored value of 0
        // is treated as never requested.
        long mLastTime = PrefsUtil.getInstance(this).getLong(EmojeListActivity.class.getName() + "_Http");
        long mDelTime = System.currentTimeMillis() - mLastTime;
        // For example, 360000 ms / 1000 / 60 = 6 minutes, which passes the check below.
        long mDelMinutes = mDelTime / 1000 / 60;
        // refresh from the server at most every five minutes, otherwise prefer the cache
        if (mLastTime == 0 || mDelMinutes > 5) {
            // The timestamp is written right after the request is started, and the callbacks never
            // clear it, so a failing request still postpones the next one. Any cached page is
            // parsed meanwhile, and a later page-0 response replaces it.
            requestPage(page);
            PrefsUtil.getInstance(this).putLong(EmojeListActivity.class.getName() + "_Http", System.currentTimeMillis());
            if (CacheUtil.hasCache(App.getTempFilePath(this), listUrl)) {
                String s = CacheUtil.readCache(App.getTempFilePath(this), listUrl);
                parseResponse(s);
            }
        } else if (CacheUtil.hasCache(App.getTempFilePath(this), listUrl)) {
            String s = CacheUtil.readCache(App.getTempFilePath(this), listUrl);
            parseResponse(s);
        }else {
            requestPage(page);
        }
    }

    /**
     * Mirrors the success callback of requestPage for cached text: with page 0 it replaces the
     * adapter data and writes the same text back under listUrl. Malformed JSON or a null response
     * is caught and only logged, and a false J_return shows a toast.
     */
    private void parseResponse(String response) {
        try {
            EmojeResponse mResponse = new Gson().fromJson(response.toString(), EmojeResponse.class);
            if (mResponse.J_return) {
                if (page == 0) {
                    adapter.setNewData(mResponse.J_data);
                    CacheUtil.saveCache(App.getTempFilePath(this), response, listUrl);
                } else {
                    // Later pages are appended to the adapter's current list in place before it is
                    // handed back.
                    List<MediaRecord> mData = adapter.getData();
                    mData.addAll(mResponse.J_data);
                    adapter.setNewData(mData);
                }
                adapter.notifyDataSetChanged();
                try {
                    int mSize = mResponse.J_data.size();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showToast(this, R.string.parse_getdata_err);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The parameter shadows the page field, and each request asks for 20 items. A page-0 result
     * replaces the adapter data and is cached under listUrl; other pages are appended.
     */
    public void requestPage(final int page) {
        String mUrl="http://app.service.example/OldCode/get_egpull_ls.php?page="+page+"&size=20";
        Log.i("aa","path==="+mUrl);
        HttpHelper.get(this, mUrl, new BackListener() {
            @Override
            public void onBackListenerSuceesse(Object result) {
                try {
                    EmojeResponse mResponse = new Gson().fromJson(result.toString(),EmojeResponse.class);
                    if (mResponse.J_return) {
                        if(page==0){
                            adapter.setNewData(mResponse.J_data);
                            // Only page 0 is ever cached, so the cache always holds the first
                            // page, which onCreate and initData look for.
                            CacheUtil.saveCache(App.getTempFilePath(EmojeListActivity.this), result.toString(),listUrl);
                        }else {
                            List<MediaRecord> mData=adapter.getData();
                            mData.addAll(mResponse.J_data);
                            adapter.setNewData(mData);
                        }
                        adapter.notifyDataSetChanged();
                        try{
                            int mSize=mResponse.J_data.size();
                        }catch (Exception e){
                            e.printStackTrace();
                            ToastUtil.showToast(EmojeListActivity.this, R.string.network_re_try);
                        }
                    }else{
                        ToastUtil.showToast(EmojeListActivity.this, R.string.network_re_try);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBackListenerFailer(Object result) {
                // Both error callbacks show the helper's result text as a toast and leave the list
                // unchanged.
                ToastUtil.showToast(EmojeListActivity.this, result.toString());
            }

            @Override
            public void onBackListenerSafeNetError(Object result) {
                ToastUtil.showToast(EmojeListActivity.this, result.toString());
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Every click first calls saveSoundFlag; the switch has only a default, so no view id gets
        // an action of its own.
        SoundManager.getInstance(this).saveSoundFlag();
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The back key finishes the activity directly and returns true, so the default back
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                Intent intent = new Intent();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SoundManager.getInstance(this).saveSoundFlag();
        switch (item.getItemId()) {
            // Home/up finishes the activity, then still reaches the superclass call below.
            case android.R.id.home:
                Intent intent = new Intent();
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
