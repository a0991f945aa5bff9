/*
 * Shows a paged list of music records fetched as JSON from a remote endpoint, with the first page
 * also cached on disk. onCreate uses the list layout only when the network is up or a cache
 * exists, and setupList then picks between a fresh request and the cache using a stored timestamp.
 * The loadPage callback fills the adapter, replacing the data for page 0 and appending for later
 * pages, and parseResponse does the same for cached text. The shared page counter moves forward in
 * onLoadMoreRequested and steps back in pageFailed when a later page fails. A file picked in
 * SdcardMusicActivity is passed back to this activity's caller.
 */
package com.pridatra.npc.makeflv.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.MusicAdapter;
import com.pridatra.npc.makeflv.db.MediaRecord;
import com.pridatra.npc.makeflv.db.EmojeResponse;
import com.pridatra.npc.makeflv.util.SoundManager;
import com.pridatra.npc.makeflv.util.ToastUtil;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.CacheUtil;
import com.pridatra.npc.makeflv.util.BackListener;
import com.pridatra.npc.makeflv.util.HttpHelper;
import com.pridatra.npc.makeflv.util.NetworkUtil;
import com.pridatra.npc.makeflv.util.NativeAdManager;
import com.pridatra.npc.makeflv.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicResActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private MusicAdapter adapter;
    private RecyclerView recyclerView;
    private ActionBar actionBar;
    NativeAdManager banner;

    /**
     * Base endpoint for every page request, and also the key under which the first page is cached.
     */
    String url = "http://app.flvstudio.example/OldCode/music_res/getAccMusicRes.php";
    /**
     * Zero-based index of the last page requested; load-more increments it before asking.
     */
    private int page = 0;
    /**
     * Sent as the size parameter and used as the full-page threshold: a page with fewer items than
     * this is treated as the last.
     */
    private final int pageSize = 50;

    private List<MediaRecord> musicItems = new ArrayList<>();


    private void setupList() {
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MusicAdapter(musicItems);
        recyclerView.setAdapter(adapter);


        // The key is the class name plus "_Http"; a stored value of 0 is treated as never having
        // requested.
        long lastRequest = PrefsUtil.getInstance(MusicResActivity.this).getLong(MusicResActivity.class.getName() + "_Http");
        long elapsed = System.currentTimeMillis() - lastRequest;
        // Integer division truncates, e.g. 95,000 ms elapsed gives 1 minute.
        long minute = elapsed / 1000 / 60;
        // Refreshes from the network when nothing is stored or more than 30 minutes have passed,
        // e.g. 31 minutes.
        if (lastRequest == 0 || minute > 30) {
            loadPage(page);

            // The timestamp is saved when the request is sent, not when it succeeds, and the
            // cached copy is shown while the response is pending.
            PrefsUtil.getInstance(MusicResActivity.this).putLong(MusicResActivity.class.getName() + "_Http", System.currentTimeMillis());
            if (CacheUtil.hasCache(App.getTempFilePath(MusicResActivity.this), url)) {
                String cached = CacheUtil.readCache(App.getTempFilePath(MusicResActivity.this), url);
                parseResponse(cached);
            }
        } else {
            // Within the 30-minute window the cache is used, and the network is used only if no
            // cache exists.
            if (CacheUtil.hasCache(App.getTempFilePath(MusicResActivity.this), url)) {
                String cached = CacheUtil.readCache(App.getTempFilePath(MusicResActivity.this), url);
                parseResponse(cached);
            } else {
                loadPage(page);
            }
        }

        // The header holds the button that opens the local music picker with request code 1, which
        // onActivityResult checks.
        View view = getLayoutInflater().inflate(R.layout.item_paly_music_hint, null);
        view.findViewById(R.id.backGroundMusic).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Log.i("aa", "=============setOnClickListener===");
                Intent intent = new Intent();
                intent.setClass(MusicResActivity.this,SdcardMusicActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        adapter.addHeaderView(view);
        // Scrolling to the end of the list calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);

        View footer = getLayoutInflater().inflate(R.layout.item_music_footer, null);
        // The ad container is looked up in the header view, not in the footer.
        LinearLayout pluginLayout = view.findViewById(R.id.plugin);
        banner = new NativeAdManager();
        banner.showAd(MusicResActivity.this, pluginLayout, AdManager.adPosId10);
        adapter.addFooterView(footer);
    }

    /**
     * Decodes cached JSON and branches on the page field: at page 0 it replaces the list and
     * rewrites the cache with the same text. Any exception, such as malformed JSON, is printed,
     * and the list is left as it was.
     */
    private void parseResponse(String cached) {
        try {
            Gson gson = new Gson();
            EmojeResponse response = gson.fromJson(cached.toString(), EmojeResponse.class);
            // A false J_return shows the no-music toast and adds nothing.
            if (response.J_return) {
                if (page == 0) {
                    adapter.setNewData(response.J_data);
                    CacheUtil.saveCache(App.getTempFilePath(MusicResActivity.this), cached.toString(), url);
                } else {
                    // Later pages are appended to the adapter's current list rather than replacing
                    // it.
                    List<MediaRecord> addNewData = adapter.getData();
                    addNewData.addAll(response.J_data);
                    adapter.setNewData(addNewData);
                }
                adapter.notifyDataSetChanged();

                try {
                    List<MediaRecord> data = response.J_data;
                    data.size();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showToast(MusicResActivity.this, R.string.hasnoneMusic);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadPage(final int curPage) {
        // For example, curPage 2 gives "?page=2&size=50" after the base URL.
        String path = url + "?page=" + curPage + "&size=" + pageSize;
        Log.i("aa", "path===" + path);
        HttpHelper.get(MusicResActivity.this, path, new BackListener() {

            @Override
            public void onBackListenerSuceesse(Object result) {
                try {
                    Gson gson = new Gson();
                    EmojeResponse response = gson.fromJson(result.toString(), EmojeResponse.class);
                    if (response.J_return) {
                        // The callback uses the captured curPage, not the page field, which may
                        // have changed while the request was in flight.
                        if (curPage == 0) {
                            adapter.setNewData(response.J_data);
                            // Only the first page is cached, as raw response text keyed by the
                            // base URL.
                            CacheUtil.saveCache(App.getTempFilePath(MusicResActivity.this), result.toString(), url);
                        } else {
                            List<MediaRecord> addNewData = adapter.getData();
                            addNewData.addAll(response.J_data);
                            adapter.setNewData(addNewData);
                        }
                        adapter.notifyDataSetChanged();
                        try {
                            List<MediaRecord> data = response.J_data;
                            // A short page, e.g. 37 items, turns load-more off; a full page of 50
                            // leaves it on.
                            if (data.size() < pageSize) {
                                adapter.setEnableLoadMore(false);
                            } else {
                                adapter.setEnableLoadMore(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            adapter.setEnableLoadMore(false);
                            ToastUtil.showToast(MusicResActivity.this, R.string.internetError);
                        }

                    } else {
                        // A response with J_return false is handled like a failed request.
                        pageFailed(curPage);
                        ToastUtil.showToast(MusicResActivity.this, R.string.internetError);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure rolls the page back without a toast.
                    pageFailed(curPage);
                }
            }

            @Override
            public void onBackListenerSafeNetError(Object result) {
                // Network errors roll the page back and show the callback's result text.
                pageFailed(curPage);
                ToastUtil.showToast(MusicResActivity.this, result.toString());
            }

            @Override
            public void onBackListenerFailer(Object result) {
                // Failures also roll back and show the result text.
                pageFailed(curPage);
                ToastUtil.showToast(MusicResActivity.this, result.toString());
            }
        });
    }

    /**
     * A next page that did not come: the counter goes back to the last page shown and the
     * pending load-more ends, so the next load-more asks for the same page again.
     */
    private void pageFailed(int curPage) {
        // A failed page 0 changes nothing, because there is no earlier page to return to.
        if (curPage > 0) {
            page = curPage - 1;
            adapter.loadMoreComplete();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the picker forwards its Intent to this activity's caller and closes
        // the list.
        if (requestCode == 1 && resultCode == 1) {
            setResult(1, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Saves the sound flag for every click; the switch has no cases, so no view gets its own
        // action.
        SoundManager.getInstance(this).saveSoundFlag();
        switch (v.getId()) {
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar();
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("背景音效");
        // The list is built if either the network or a cached first page is available; otherwise
        // an empty layout is shown.
        if (NetworkUtil.isNetworkAvailable(MusicResActivity.this) || CacheUtil.hasCache(App.getTempFilePath(MusicResActivity.this), url)) {
            setContentView(R.layout.activity_music_res);
            setupList();
        } else {
            setContentView(R.layout.activity_null);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and returns true so the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pre-increment, so the first load-more after page 0 requests page 1.
        loadPage(++page);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SoundManager.getInstance(this).saveSoundFlag();
        // The toolbar up arrow closes the screen like the back key.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Setting this single flag replaces any other system UI visibility flags on the decor view.
     */
    @SuppressLint("InlinedApi")
    public void setLightStatusBar() {
        //将状态栏图标和文字置成黑色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
