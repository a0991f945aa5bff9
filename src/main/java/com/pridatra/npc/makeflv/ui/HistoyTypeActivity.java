package com.pridatra.npc.makeflv.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.model.ArticleInfo;
import com.pridatra.npc.makeflv.model.ArticleBlock;
import com.pridatra.npc.makeflv.adapter.SoAdapter;
import com.pridatra.npc.makeflv.orc.ContentCallback;
import com.pridatra.npc.makeflv.orc.RecommendListTask;
import com.pridatra.npc.makeflv.util.CacheUtil;
import com.pridatra.npc.makeflv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged three-column grid of ArticleBlock entries for the category in "INTENTKEY_VALUE" (default
 * 1). A cached first page is shown before the network result.
 */
public class HistoyTypeActivity extends AppCompatActivity{


    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;


    private SoAdapter adapter;
    List<ArticleBlock> items = new ArrayList<>();


    /**
     * False while a page request is outstanding, true once its results have been applied.
     */
    private boolean loaded = false;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private int category;


    /**
     * 1 refreshes the list; the 2 sent when a list loads ends the pull-to-refresh indicator.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){

                adapter.notifyDataSetChanged();
            }else if(msg.what == 2){
                swipeRefreshLayout.setRefreshing(false);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * onCreate replaces this with a category prefix before initViews. Page n is fetched from
     * baseUrl + n + ".html", so page 2 appends "2.html".
     */
    private String baseUrl = "http://mingyan.jokeji.cn/juzi/gaoxiao/list_";
    //第几页
    private int page = 1;
    /**
     * Page 1 replaces the list, or shows a snackbar if it is empty; later pages append. page
     * advances after every load.
     */
    private void loadPage(String url,final int currentPage){

        String queryUrl = baseUrl + currentPage + ".html";
        loaded = false;
        Log.d("aa",queryUrl);
        RecommendListTask task = new RecommendListTask(this, new ContentCallback() {

            @Override
            public void onListLoaded(List<ArticleBlock> items) {
                uiHandler.sendEmptyMessage(2);
                if(currentPage == 1){
                    if(items.size() != 0){
                        adapter.setItems(items);
                    }else{
                        Snackbar.make(recyclerView, R.string.empty_no_more, Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                }else {

                    adapter.getItems().addAll(items);
                }

                // Only results with more than 9 entries are cached, keyed by the query URL. A
                // short first page leaves nothing for the next start.
                if(items != null && items.size() > 9) {
                    Gson gson = new Gson();
                    String content = gson.toJson(items);
                    CacheUtil.saveCache(App.getTempFilePath(HistoyTypeActivity.this),content,queryUrl);
                }

                adapter.notifyDataSetChanged();
                page++;

                loaded = true;
            }

            @Override
            public void onContentLoaded(ArticleInfo item) {

            }
        });

        task.execute(queryUrl);
    }


    private void initViews() {
        swipeRefreshLayout = findViewById(R.id.swipLayout);

        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(layoutManager);
        // A pull reloads page 1; reaching the last row loads the next page once the last one is in.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadPage(baseUrl, page);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (loaded && dy > 0 && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    loadPage(baseUrl, page);
                }
            }
        });

        adapter = new SoAdapter();
        adapter.setActivity(this);
        adapter.setItems(items);

        recyclerView.setAdapter(adapter);
        // Built the same way as loadPage's page-1 URL so it hits the same cache entry.
        String cacheKey = baseUrl + 1 + ".html";
        if(CacheUtil.hasCache(App.getTempFilePath(this),cacheKey)){
            String content = CacheUtil.readCache(App.getTempFilePath(this),cacheKey);
            Gson gson = new Gson();
            // Replaces the items field with the cached list.
            items =  gson.fromJson(content, new TypeToken<List<ArticleBlock>>(){}.getType());

            adapter.setItems(items);
            uiHandler.sendEmptyMessage(1);
        }



        loadPage(baseUrl,page);


    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        category =  getIntent().getIntExtra("INTENTKEY_VALUE", 1);

        ActionBar actionBar =  getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        switch (category){
            case 1:
                actionBar.setTitle(R.string.lishi_cate);
                break;
            case  2:
                actionBar.setTitle(R.string.bolan_cate);
                break;
            case  3:
                actionBar.setTitle(R.string.zhexue_cate);
                break;
            case  4:
                actionBar.setTitle(R.string.xinli_cate);
                break;
            case  5:
                actionBar.setTitle(R.string.shengwu_cate);
                break;
            case  6:
                actionBar.setTitle(R.string.muling_cate);
                break;
            case  7:
                actionBar.setTitle(R.string.shuxue_cate);
                break;

            case  8:
                actionBar.setTitle(R.string.wuli_cate);
                break;
            case  9:
                actionBar.setTitle(R.string.kexue_cate);
                break;
            case  10:
                actionBar.setTitle(R.string.his_empty);
                break;
            case  11:
                actionBar.setTitle(R.string.his_hidden);
                break;
            default:break;
        }
        // Must run before initViews, since both the cache key and the first request read baseUrl.
        baseUrl = "http://www.quanshu.net/list/" + category + "_";


        setContentView(R.layout.activity_history_type);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_scrolling, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home){
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
