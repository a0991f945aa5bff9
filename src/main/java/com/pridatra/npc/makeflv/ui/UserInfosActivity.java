/*
 * Shows the signed-in user's stored nickname and avatar above a three-column grid of that user's
 * videos, fetched from the server page by page. loadVideos turns on the pull spinner, requests the
 * current page and appends the parsed items to the adapter's own list. It then signals the
 * Handler, which redraws the grid. A response with J_return false clears hasMore, so any later
 * loadVideos call returns at once. Here it runs once, from onCreate. The pull-to-refresh gesture
 * only hides the spinner and warns when the network is down.
 */
package com.pridatra.npc.makeflv.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.VideoAdapter;
import com.pridatra.npc.makeflv.db.EmojeResponse;
import com.pridatra.npc.makeflv.util.BackListener;
import com.pridatra.npc.makeflv.util.DensityUtil;
import com.pridatra.npc.makeflv.util.HttpHelper;
import com.pridatra.npc.makeflv.util.NetworkUtil;
import com.pridatra.npc.makeflv.util.PrefsUtil;
import com.pridatra.npc.makeflv.util.SoundManager;
import com.pridatra.npc.makeflv.view.SpacesItemDecoration;

import java.util.ArrayList;

public class UserInfosActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Turned on by loadVideos and turned off by every callback, so it shows only while a request
     * is in flight.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private ActionBar actionBar;
    private VideoAdapter videoAdapter;
    /**
     * Page index sent as the query parameter. It starts at 0 and is incremented by each success
     * callback, even one whose J_return is false.
     */
    private int page = 0;

    /**
     * Redraws the grid on any message. The success callback sends one right after appending to the
     * adapter's list.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            videoAdapter.notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };
    private String openId;
    /**
     * Cleared when a page answers with J_return false. From then on loadVideos sends no request.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        openId = PrefsUtil.getInstance(this).getString("OpenId");
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(R.string.rb_profile);

        TextView nickname = findViewById(R.id.nick_name);
        ImageView headPortrait = findViewById(R.id.head_portrait);

        nickname.setText(PrefsUtil.getInstance(this).getString("nickname"));
        Glide.with(this).load(PrefsUtil.getInstance(this).getString("image")).diskCacheStrategy(DiskCacheStrategy.ALL).into(headPortrait);
        swipeRefreshLayout = findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(layoutManager);
        // Both spacing values are 2 dp converted to pixels for this screen's density.
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dp2px(this,2.0F), DensityUtil.dp2px(this,2.0F)));
        videoAdapter = new VideoAdapter(new ArrayList<>());
        recyclerView.setAdapter(videoAdapter);

        // The first request uses page 0.
        loadVideos(page);
    }
    private void loadVideos(final  int page) {
        if(!hasMore)
        {
            return;
        }
        // Queued on the view's message queue rather than set directly. The matching stop in the
        // error path is queued too.
        swipeRefreshLayout.post(new Runnable() {
            @Override public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        String url = "https://app.example/OldCode/video_getselfvideo.php?openId=" + openId + "&page=" + page;
        Log.i("aa","url=========="+ url);
        HttpHelper.get(this, url, new BackListener() {
            @Override
            public void onBackListenerSuceesse(Object obj) {
                // Counted before parsing, so a response that fails to parse still moves the next
                // request to the following page.
                UserInfosActivity.this.page++;
                swipeRefreshLayout.setRefreshing(false);
                try {

                    Gson gson =  new Gson();
                    EmojeResponse response = gson.fromJson(obj.toString(),EmojeResponse.class);
                    if(response.J_return)
                    {
                        // Adds to the list the adapter already holds, so earlier pages stay and
                        // new items follow them. A parse exception skips this and is only logged.
                        videoAdapter.getData().addAll(response.J_data);
                       handler.sendEmptyMessage(1);
                    }
                    else {
                        hasMore = false;
                    }

                    response.J_data.size();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onBackListenerFailer(Object obj) {
                // A server failure gets the same treatment as a network error: the spinner stops
                // and a snackbar shows obj as text.
                onBackListenerSafeNetError(obj);
            }

            @Override
            public void onBackListenerSafeNetError(Object obj) {
                // Posted as the spinner's start is, so a failure that comes first still stops it.
                swipeRefreshLayout.post(new Runnable() {
                    @Override public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
                Snackbar.make(swipeRefreshLayout, String.valueOf(obj), Snackbar.LENGTH_LONG).show();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {

        // Saves the sound flag before closing the screen.
        if(v.getId() == R.id.fanhuiyoumian){
            SoundManager.getInstance(this).saveSoundFlag();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // 按左上角返回，類似按返回鍵的功能
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onRefresh() {

        // Hides the spinner as soon as the gesture fires. No request is made; when the device is
        // offline, a snackbar explains why.
        swipeRefreshLayout.setRefreshing(false);

        if (!NetworkUtil.isNetworkAvailable(this)) {
            Snackbar.make(swipeRefreshLayout, R.string.network_not_available, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

}
