/*
 * Shows online videos page by page in a RecyclerView inside a SwipeRefreshLayout. loadVideos
 * fetches one page number through HttpHelper and parses the reply with Gson into EmojeResponse.
 * Page 0 replaces the list and later pages append to it, with the adapter refreshed through
 * handler. Pull-to-refresh reloads from page 0 when the network is available, and an ad is loaded
 * on create.
 */
package com.pridatra.npc.makeflv.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.OnLineVideoAdapter;
import com.pridatra.npc.makeflv.db.EmojeResponse;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.BackListener;
import com.pridatra.npc.makeflv.util.DensityUtil;
import com.pridatra.npc.makeflv.util.HttpHelper;
import com.pridatra.npc.makeflv.util.NetworkUtil;
import com.pridatra.npc.makeflv.util.PrefsUtil;
import com.pridatra.npc.makeflv.util.SoundManager;
import com.pridatra.npc.makeflv.util.ToastUtil;
import com.pridatra.npc.makeflv.view.SpacesItemDecoration;

import java.util.ArrayList;

public class OnLineVideoActivity extends AppCompatActivity implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ActionBar actionBar;
    private String openId;
    private SwipeRefreshLayout refreshLayout;
    private OnLineVideoAdapter adapter;
    /**
     * Number of the next page to request. It grows by one on each successful reply whatever the
     * content, and onRefresh sets it back to 0.
     */
    private int page = 0;
    /**
     * Every message, whatever its what, just notifies the adapter. The handler is created during
     * activity construction, so it runs on the main thread's looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        initWindowFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_more);

        openId = PrefsUtil.getInstance(OnLineVideoActivity.this).getString("OpenId");

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("表情视频");

        // 列表外层刷新控件
        refreshLayout = findViewById(R.id.id_swipe_ly);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = findViewById(R.id.id_recyclerView);
        // 设置列表状态为固定，提高流畅性
        recyclerView.setHasFixedSize(true);
        // 使用 LinearLayoutManager. 这是一个布局管理器，可以把你的recyclerView以列表形式展示
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 给列表增加空余位置
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dp2px(
                OnLineVideoActivity.this, 2.0F), DensityUtil.dp2px(OnLineVideoActivity.this, 2.0F)));
        adapter = new OnLineVideoAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);

        loadVideos(page);
        //加载广告
        AdManager adManager = new AdManager();
        adManager.loadAd(OnLineVideoActivity.this);
    }

    /**
     * p is captured so the callback can tell whether this was page 0, while page++ updates the
     * field. The spinner is posted so it runs through the view's message queue after layout.
     */
    private void loadVideos(int p) {
        // 显示进度条
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        String url = "http://host.example/OldCode/emoje_controll/getVideos.php?page=" + p;
        Log.i("aa","url=========="+url);
        HttpHelper.get(OnLineVideoActivity.this,url, new BackListener() {
            @Override
            public void onBackListenerFailer(Object msg) {
                ToastUtil.showToast(OnLineVideoActivity.this, msg.toString());
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onBackListenerSafeNetError(Object msg) {
                refreshLayout.setRefreshing(false);
                ToastUtil.showToast(OnLineVideoActivity.this, msg.toString());
            }

            @Override
            public void onBackListenerSuceesse(Object result) {
                // page advances before parsing, so a reply that fails to parse still moves on to
                // the next page number.
                page++;
                refreshLayout.setRefreshing(false);
                try {
                    EmojeResponse response = new Gson().fromJson(result.toString(), EmojeResponse.class);
                    // Both branches notify the adapter. Page 0 (the first load or a refresh)
                    // replaces the list; later pages are appended to it.
                    if (response.J_return) {
                        if (p == 0) {
                            adapter.getData().clear();
                        }
                        adapter.getData().addAll(response.J_data);
                       handler.sendEmptyMessage(1);
                    }else{
                        handler.sendEmptyMessage(1);
                    }
                    int count = response.J_data.size();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onContextItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_sound:
                SoundManager.getInstance(OnLineVideoActivity.this).saveSoundFlag();
                finish();
                break;
            default:
                break;
        }
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The action bar's up button (android.R.id.home) closes this screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("InlinedApi")
    public void initWindowFlags() {
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(false);
        if(NetworkUtil.isNetworkAvailable(OnLineVideoActivity.this)) {
            page = 0;
            loadVideos(page);
        }else{
            Snackbar.make(refreshLayout, R.string.un_net_err, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }
}
