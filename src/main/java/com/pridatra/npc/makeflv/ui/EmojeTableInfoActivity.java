/*
 * Shows one category's items in a three-column grid. The category comes from an intent extra, and
 * its jhtml field is the URL passed to a ListPageTask. Each load clears the adapter's list, fills
 * it with the returned page and signals the adapter through a Handler message. Pull-to-refresh
 * reloads the same URL when the network is available and shows a snackbar otherwise.
 */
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
import com.pridatra.npc.makeflv.adapter.WeChatFaceAdapter;
import com.pridatra.npc.makeflv.model.ArticleBlock;
import com.pridatra.npc.makeflv.model.PagedList;
import com.pridatra.npc.makeflv.model.TemplateEntity;
import com.pridatra.npc.makeflv.orc.ListPageTask;
import com.pridatra.npc.makeflv.orc.ResultCallback;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.NetworkUtil;
import com.pridatra.npc.makeflv.view.SpacesItemDecoration;
import com.pridatra.npc.makeflv.R;

import java.util.ArrayList;
import java.util.List;

public class EmojeTableInfoActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private WeChatFaceAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Must be present in the intent under "INTENTKEY_VALUE": onCreate reads its jtitle, and
     * initViews then reads its jhtml.
     */
    ArticleBlock category;
    /**
     * Updated from each loaded page.
     */
    String nextUrl;
    List<TemplateEntity> faceList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = (ArticleBlock) getIntent().getSerializableExtra("INTENTKEY_VALUE");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(category.jtitle);
        // Must come before initViews, which looks up views in this layout.
        setContentView(R.layout.face_recyclerview);
        initViews();
        initBanner();
    }

    /**
     * The spinner is turned on only for pull-to-refresh loads (isRefresh false). Posting to the
     * view queues the change on the view's message queue, so it lands after onRefresh has already
     * cleared the spinner.
     */
    private void loadFaces(String url,final boolean isRefresh) {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!isRefresh)
                    refreshLayout.setRefreshing(true);
            }
        });
        Log.i("aa","url=========="+url);
        new ListPageTask(EmojeTableInfoActivity.this, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // Results replace the contents of the adapter's own list. Any exception,
                // such as a null rlist, is only logged, and the spinner has already been cleared
                // by then.
                PagedList pagedList = (PagedList) result;
                refreshLayout.setRefreshing(false);
                nextUrl = pagedList.nextUrl;
                try{
                    adapter.getData().clear();
                    adapter.getData().addAll(pagedList.rlist);
                    // Notification goes through the handler with what 1, the only code the handler
                    // acts on.
                    handler.sendEmptyMessage(1);
                    int mSize=pagedList.rlist.size();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).execute(url);
    }

    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                adapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    };
    private void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.facelist);
        recyclerView.setHasFixedSize(true);
        // Three columns. The spacing values are passed as they stand, whereas FacePackResActivity
        // converts 2dp to pixels first.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        SpacesItemDecoration decoration = new SpacesItemDecoration(2, 2);
        recyclerView.addItemDecoration(decoration);
        adapter = new WeChatFaceAdapter(faceList, this);
        recyclerView.setAdapter(adapter);
        loadFaces(category.jhtml, true);
    }
    private void initBanner() {
        AdManager adManager = new AdManager();
        adManager.loadAd(this);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return (super.onCreateOptionsMenu(menu));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up finishes the activity and then falls into default and on to the superclass call.
            case android.R.id.home:
                finish();
            default:
                break;
        }
        return (super.onOptionsItemSelected(item));
    }

    @Override
    public void onRefresh() {
        // The spinner from the swipe is cleared at once; loadFaces posts it back on when the
        // network is available.
        refreshLayout.setRefreshing(false);
        if(NetworkUtil.isNetworkAvailable(this)){
            loadFaces(category.jhtml, false);
        }else{
            Snackbar.make(refreshLayout, R.string.unusual_network, Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }
    }
}
