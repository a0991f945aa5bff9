/*
 * Shows a paged list of the newest packs fetched over the network, with pull-to-refresh starting
 * again from page 1. loadPage starts a DoutulaTask for one page. Its callback replaces the adapter
 * data on page 1, appends on later pages, and then posts to handler, which refreshes the list. The
 * page field holds the next page to ask for and is advanced by each result.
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
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.NewPacePackAdapter;
import com.pridatra.npc.makeflv.orc.ResultCallback;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.DensityUtil;
import com.pridatra.npc.makeflv.util.DoutulaTask;
import com.pridatra.npc.makeflv.util.NetworkUtil;
import com.pridatra.npc.makeflv.util.PrefsUtil;
import com.pridatra.npc.makeflv.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class NewFacePackActivity extends AppCompatActivity
        implements  View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {

    private ActionBar actionBar;

    private SwipeRefreshLayout swipeRefreshLayout;

    private NewPacePackAdapter packAdapter;
    private String openId;


	/**
	 * Starts at 1, goes up by one with each result delivered, and is reset to 1 by onRefresh.
	 */
	private int page=1;

	/**
	 * Ignores the message and only tells the adapter that its data changed.
	 */
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            packAdapter.notifyDataSetChanged();
            super.handleMessage(msg);

        }
    };


    /**
     * The page parameter shadows the field: the parameter chooses clear-or-append, and the field
     * is what gets advanced. For example, onRefresh calls loadPage(1), which clears, adds the
     * results and moves the field to 2.
     */
    private void loadPage(final int page) {

     
        // Posting to the view's queue delays the spinner until the layout is attached. The first
        // call comes from onCreate, before that has happened.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (page == 1) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }
        });
        String url="https://www.doutula.com/article/list/?page=" + page;
        Log.i("aa", "url==========" + url);
        new DoutulaTask(NewFacePackActivity.this, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                // The task's result is assumed to be an ArrayList of adapter items. Exceptions
                // from the data update are only printed.
                List mBeans = (ArrayList) obj;
                Log.i("aa",mBeans.size()+"===mBeans");
                NewFacePackActivity.this.page = NewFacePackActivity.this.page + 1;
                swipeRefreshLayout.setRefreshing(false);
                try {

                        if (page == 1) packAdapter.getData().clear();
                        packAdapter.getData().addAll(mBeans);
                        handler.sendEmptyMessage(1);
                        mBeans.size();

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }).execute(url);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.button_return:
                com.pridatra.npc.makeflv.util.SoundManager.getInstance(this).saveSoundFlag();
				finish();
                break;

        }
    }





    @Override
	public boolean onContextItemSelected(MenuItem menuitem) {
        menuitem.getItemId();
        return super.onContextItemSelected(menuitem);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		configureWindow();


		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_newfacepack);
		openId = PrefsUtil.getInstance(this).getString("OpenId");

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("最新表情包");
        swipeRefreshLayout = findViewById(R.id.swipertefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        RecyclerView packList = findViewById(R.id.packlist);
        packList.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new  LinearLayoutManager(this);
        packList.setLayoutManager(linearLayoutManager);
        packList.addItemDecoration(new SpacesItemDecoration(DensityUtil.dp2px(this, 2.0F), DensityUtil.dp2px(this, 2.0F)));
        // Created empty. The first page is loaded right after it is attached.
        packAdapter = new NewPacePackAdapter(new ArrayList<>());

        packList.setAdapter(packAdapter);
        loadPage(page);
        new AdManager().loadAd(this);


    }

	    @SuppressLint("InlinedApi")
	    public void configureWindow() {
	    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home){
            finish();
        }
		return super.onOptionsItemSelected(item);
	}


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * The swipe spinner is turned off at once, and loadPage(1) turns it back on. With no network,
     * a notice is shown and page keeps its value.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        if (NetworkUtil.isNetworkAvailable(this)) {
            page = 1;
            loadPage(1);
        } else {

            Snackbar.make(swipeRefreshLayout, R.string.network_not_available, Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
        }
    }


}
