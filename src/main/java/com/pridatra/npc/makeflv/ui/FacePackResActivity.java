/*
 * Lists face packs from a paged web listing in a single-column list, fetching one page at a time
 * with AlbumListFetchTask. The page field holds the next page to fetch and is incremented by each
 * result. A page-1 result clears the adapter's list before appending, and later pages append.
 * Pull-to-refresh resets the counter to 1 and reloads when the network is available, and shows a
 * snackbar otherwise. Adapter updates are signalled through a Handler created with the activity.
 */
package com.pridatra.npc.makeflv.ui;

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
import com.pridatra.npc.makeflv.adapter.PacepackAdapter;
import com.pridatra.npc.makeflv.orc.ResultCallback;
import com.pridatra.npc.makeflv.util.AlbumListFetchTask;
import com.pridatra.npc.makeflv.util.DensityUtil;
import com.pridatra.npc.makeflv.util.NetworkUtil;
import com.pridatra.npc.makeflv.util.PrefsUtil;
import com.pridatra.npc.makeflv.view.SpacesItemDecoration;
import com.pridatra.npc.makeflv.R;

import java.util.ArrayList;
import java.util.List;

public class FacePackResActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private PacepackAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ActionBar actionBar;
    private String openId;
    /**
     * The next page to request, starting at 1.
     */
    private int page = 1;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }



    /**
     * The parameter shadows the field. The spinner is shown only for page 1, posted so that it
     * follows the clearing done in onRefresh.
     */
    private void loadPage(final int page) {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (page == 1)
                    refreshLayout.setRefreshing(true);
            }
        });
        // The page number is appended to the listing URL.
        String url = "https://www.jiuwa.net/face/p-" + page;
        Log.i("aa","url=========="+url);
        new AlbumListFetchTask(this, new ResultCallback() {
            @SuppressWarnings("ResultOfMethodCallIgnored")
            @Override
            public void onResult(Object result) {
                // The result is treated as a raw list of adapter items, and the counter advances
                // as soon as any result arrives.
                List mBeans = (ArrayList) result;
                Log.i("aa",mBeans.size()+"===mBeans");
                // Qualified with the class name to reach the field, not the shadowing parameter.
                FacePackResActivity.this.page++;
                refreshLayout.setRefreshing(false);
                try{
                    // Page 1 replaces the adapter's list, later pages are appended; any exception is only logged.
                    if (page == 1) adapter.getData().clear();
                    adapter.getData().addAll(mBeans);
                    handler.sendEmptyMessage(1);
                    int mSize=mBeans.size();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).execute(url);
    }

    /**
     * Any message, whatever its what, triggers a full adapter refresh.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_recyclerview);
        openId = PrefsUtil.getInstance(this).getString("OpenId");
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("表情包");
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = findViewById(R.id.facelist);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Spacing is 2dp converted to pixels for this screen's density.
        SpacesItemDecoration decoration = new SpacesItemDecoration(DensityUtil.dp2px(this,2), DensityUtil.dp2px(this,2));
        recyclerView.addItemDecoration(decoration);
        // The adapter owns this list, and loadPage changes it through getData.
        adapter = new PacepackAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        loadPage(page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up finishes the activity, then falls through to default and the superclass call.
            case android.R.id.home:
                finish();
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Without network, the counter and the list are left unchanged.
        refreshLayout.setRefreshing(false);
        if(NetworkUtil.isNetworkAvailable(this)){
            // The counter is reset to 1, so loadPage shows the spinner again, and the result
            // replaces the list through onResult.
            page=1;loadPage(page);
        }else{
            Snackbar.make(refreshLayout, R.string.unusual_network, Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }
    }
}
