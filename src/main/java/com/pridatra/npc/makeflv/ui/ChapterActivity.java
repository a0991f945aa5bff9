/*
 * Lists the chapter blocks of the ArticleInfo passed in the intent, in a two-column grid with
 * pull-to-refresh. onCreate reads the page info and the "INTENTKEY_MARK" values from the intent,
 * and builds the adapter. It then shows chapters from a cached JSON file keyed by jstarthtml, if
 * one exists. Without a cache and with a network, it starts a ChannelListTask instead; offline, it
 * shows a snackbar. A pull always starts a fresh task. ChapterLoadCallback sends each result list
 * to showChapters, which updates the adapter and stops the spinner.
 */
package com.pridatra.npc.makeflv.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.ChapterAdapter;
import com.pridatra.npc.makeflv.model.ArticleBlock;
import com.pridatra.npc.makeflv.model.ArticleInfo;
import com.pridatra.npc.makeflv.orc.ChannelListTask;
import com.pridatra.npc.makeflv.orc.ContentCallback;
import com.pridatra.npc.makeflv.util.CacheUtil;
import com.pridatra.npc.makeflv.util.IntentKeys;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class ChapterActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private List<ArticleBlock> chapters = new ArrayList<>();
    private ChapterAdapter adapter;
    private ArticleInfo pageInfo;
    /**
     * Carried between screens under "INTENTKEY_MARK" and handed to the adapter; an empty set is
     * used when the intent has none.
     */
    private ContentValues marks;

    /**
     * 加载完成后显示章节列表
     *
     * @param chapterList
     */
    private void showChapters(List<ArticleBlock> chapterList) {
        // A null or empty list leaves the adapter's current data and only shows the snackbar.
        if (chapterList == null || chapterList.size() == 0) {
            Snackbar.make(refreshLayout,R.string.no_content,Snackbar.LENGTH_LONG)
                    .setAction("Action",null).show();
        } else {
            adapter.setData(chapterList);
            adapter.notifyDataSetChanged();
        }
        // Runs on both branches, so the spinner stops whether or not anything was found.
        refreshLayout.setRefreshing(false);

    }

    @SuppressLint("WrongConstant")
    private void initRecyclerView() {
        refreshLayout = findViewById(R.id.swipe_refresh);
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The grid shows two chapters per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        refreshLayout.setOnRefreshListener(this);
        adapter = new ChapterAdapter();
        adapter.setActivity(this);
        // The adapter starts with the empty chapters list; showChapters replaces it once data
        // arrives.
        adapter.setData(chapters);
        // marks must already be assigned, which is why onCreate reads the extras before calling
        // this.
        adapter.setExtras(marks);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageInfo = (ArticleInfo) getIntent().getSerializableExtra(IntentKeys.VALUE);
        // The extra is read as a Parcelable ContentValues; if the key is absent a fresh empty set
        // is used.
        marks = getIntent().hasExtra("INTENTKEY_MARK") ?
                getIntent().getParcelableExtra("INTENTKEY_MARK") : new ContentValues();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // pageInfo must be present in the intent under IntentKeys.VALUE, or this throws.
        actionBar.setTitle(pageInfo.jtitle);
        setContentView(R.layout.activity_chapter);
        initRecyclerView();
        // Built up front but executed only when there is no cache and the network is up; AsyncTask
        // instances run once, so onRefresh makes its own.
        AsyncTask<String, Integer, List<ArticleBlock>> task = new ChannelListTask(this, new ChapterLoadCallback());
        Log.i("aa",pageInfo.jstarthtml+"=====chapter请求链接");
        // The cache entry is keyed by the list URL inside the app's temp directory.
        if (CacheUtil.hasCache(App.getTempFilePath(this), pageInfo.jstarthtml)) {//有缓存
            String cache = CacheUtil.readCache(App.getTempFilePath(this), pageInfo.jstarthtml);
            // The TypeToken keeps the generic type, so Gson builds ArticleBlock elements rather
            // than plain maps.
            showChapters(new Gson().fromJson(cache, new TypeToken<List<ArticleBlock>>(){}.getType()));
        } else {
            if (NetworkUtil.isNetworkAvailable(this)) {
                // Posted so the spinner is set after the view is attached; setting it directly
                // during onCreate may not show it.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
                task.execute(pageInfo.jstarthtml);
            } else {
                // Offline with no cache: nothing is loaded and the list stays empty.
                Snackbar.make(refreshLayout,R.string.no_content_network,Snackbar.LENGTH_LONG)
                        .setAction("Action",null).show();
            }
        }
        AdManager adManager = new AdManager();
        // Only loadAd runs here; this screen shows no banner.
        adManager.loadAd(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(menuItem);

    }

    @Override
    public void onRefresh() {

        AsyncTask<String, Integer, List<ArticleBlock>> task = new ChannelListTask(this,new ChapterLoadCallback());
        task.execute(pageInfo.jstarthtml);
    }

    /**
     * Only onListLoaded matters here; onContentLoaded is left empty because this screen loads
     * lists only.
     */
    class ChapterLoadCallback implements ContentCallback {

        @Override
        public void onContentLoaded(ArticleInfo content) {

        }

        @Override
        public void onListLoaded(List<ArticleBlock> result) {
            showChapters(result);
        }

    }
}
