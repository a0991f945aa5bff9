/*
 * onCreate reads the face set, builds the grid and starts the first load. loadFaces shows the
 * spinner, runs PictureListTask on the set's imgTypeUrl and, in its callback, hides the spinner
 * and replaces the adapter's data. A pull to refresh reloads only when the network is available.
 */
package com.pridatra.npc.makeflv.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.WeChatFaceAdapter;
import com.pridatra.npc.makeflv.model.TemplateEntity;
import com.pridatra.npc.makeflv.orc.PictureListTask;
import com.pridatra.npc.makeflv.orc.ResultCallback;
import com.pridatra.npc.makeflv.util.DensityUtil;
import com.pridatra.npc.makeflv.util.NetworkUtil;
import com.pridatra.npc.makeflv.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * The faces of one face set, the TemplateEntity passed under "INTENTKEY_VALUE": its page
 * (imgTypeUrl) read by PictureListTask into a three-column grid. A tap opens the faces in
 * ScaleImageActivity at the tapped one.
 */
public class WeChatFaceInfoactivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private WeChatFaceAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Read once in onCreate; every loadFaces call takes imgTypeUrl from it, and imgType becomes
     * the action bar title.
     */
    TemplateEntity faceSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        faceSet = (TemplateEntity) getIntent().getSerializableExtra("INTENTKEY_VALUE");
        setContentView(R.layout.face_recyclerview);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(faceSet.imgType);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = findViewById(R.id.facelist);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Spacing of 2 dp, passed as both decoration arguments. For example, at density 3.0 this
        // is 2 * 3 + 0.5 = 6.5, truncated to 6 px.
        int px = DensityUtil.dp2px(this, 2.0F);
        recyclerView.addItemDecoration(new SpacesItemDecoration(px, px));
        // The adapter starts with an empty list and is filled only when the first result arrives;
        // mode 1 is set before it is attached to the grid.
        adapter = new WeChatFaceAdapter(new ArrayList<>(), this);
        adapter.setMode(1);
        recyclerView.setAdapter(adapter);
        loadFaces();
    }

    private void loadFaces() {
        // The spinner is shown before the task starts, and only the result callback clears it.
        refreshLayout.setRefreshing(true);
        new PictureListTask(this, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                refreshLayout.setRefreshing(false);
                // The result is cast unchecked to a list of TemplateEntity, and setNewData swaps
                // in the whole list, so a refresh does not add to the old faces.
                adapter.setNewData((List<TemplateEntity>) result);
            }
        }).execute(faceSet.imgTypeUrl);
    }

    @Override
    public void onRefresh() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            loadFaces();
        } else {
            // When offline, no task runs to clear the spinner that the swipe started, so it is
            // stopped here.
            refreshLayout.setRefreshing(false);
            Snackbar.make(refreshLayout, R.string.check_net, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // After finishing, the up press still falls through, and the method returns whatever
            // super returns.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
