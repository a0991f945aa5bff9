/*
 * onCreate reads the incoming block, or falls back to an empty one, and shows its cover through
 * Glide and its title. It then takes one source: a cache entry keyed by subject.jhtml and parsed
 * with Gson, or a BookDetailTask if the network is up, or otherwise a no-network snackbar. Both
 * data paths end in showDetail, which fills the description and each non-null jcontent list and
 * reveals the start card when jstarthtml is present. Tapping that card records the subject in
 * db_table_name_subject and opens ChapterActivity. Pull-to-refresh starts a new task without
 * checking the cache or the network.
 */
package com.pridatra.npc.makeflv.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ArticleInfo;
import com.pridatra.npc.makeflv.model.ArticleBlock;
import com.pridatra.npc.makeflv.adapter.CoverAdapter;
import com.pridatra.npc.makeflv.db.DbHelper;
import com.pridatra.npc.makeflv.orc.BookDetailTask;
import com.pridatra.npc.makeflv.orc.ContentCallback;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.CacheUtil;
import com.pridatra.npc.makeflv.util.IntentKeys;
import com.pridatra.npc.makeflv.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for the ArticleBlock passed in IntentKeys.VALUE. It fills from cached JSON or from
 * BookDetailTask, and shows three horizontal cover lists.
 */
public class IntordactionActivity extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {


    private CoverAdapter firstAdapter;
    private CoverAdapter secondAdapter;
    private CoverAdapter thirdAdapter;
    private TextView descriptionText;
    private ImageView coverImage;
    private RecyclerView firstList;

    private SwipeRefreshLayout refreshLayout;
    private TextView titleText;
    private CardView startCard;

    private RecyclerView secondList;
    private RecyclerView thirdList;

    /**
     * This empty list is the starting data for all three adapters until showDetail replaces it
     * with the loaded lists.
     */
    List<ArticleBlock> subjects = new ArrayList<ArticleBlock>();
    private ArticleBlock subject;
    /**
     * Only the task started in onCreate is kept here; onRefresh builds and runs its own task each
     * time.
     */
    private BookDetailTask loadTask;
    private TextView firstTitle;
    private TextView secondTitle;
    private TextView thirdTitle;

    /**
     * bookInfo must be non-null, because its introduction is read before the try block. Each of
     * the three lists is replaced, and its title shown, only when non-null, so a null list keeps
     * its old data. Any exception inside the try is printed and skips the remaining steps,
     * including stopping the refresh indicator.
     */
    private void showDetail(ArticleInfo bookInfo) {

        if (!TextUtils.isEmpty(bookInfo.indroduction)) {
            Snackbar.make(refreshLayout, R.string.txt_author, Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }
        try {
            descriptionText.setText(bookInfo.indroduction);
            List<ArticleBlock> tempList = bookInfo.jcontent1;
            if (tempList != null) {
                firstAdapter.setData(tempList);
                firstAdapter.notifyDataSetChanged();
                firstTitle.setVisibility(View.VISIBLE);
            }
            tempList = bookInfo.jcontent2;
            if (tempList != null) {
                secondAdapter.setData(tempList);
                secondAdapter.notifyDataSetChanged();
                secondTitle.setVisibility(View.VISIBLE);
            }
            tempList = bookInfo.jcontent3;
            if (tempList != null) {
                thirdAdapter.setData(tempList);
                thirdAdapter.notifyDataSetChanged();
                thirdTitle.setVisibility(View.VISIBLE);
            }

            refreshLayout.setRefreshing(false);

            if (!TextUtils.isEmpty(bookInfo.jstarthtml)) {
                // The tag carries the loaded ArticleInfo to onClick, which casts it back from the
                // clicked view.
                startCard.setTag(bookInfo);
                startCard.setVisibility(View.VISIBLE);
            }




        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The ContentValues hold the cover URL under "image_id", the title under "image" and the start
     * HTML under "tags". DbHelper.delete is called with the "image" column and the title before
     * the insert. The title is copied into bookInfo, and both objects travel to ChapterActivity.
     * Finishing this screen means back from ChapterActivity skips past it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.card_start:
                ArticleInfo bookInfo = (ArticleInfo) view.getTag();
                ContentValues values = new ContentValues();
                values.put("image_id",subject.jimageurl);
                values.put("image",subject.jtitle);
                values.put("tags",bookInfo.jstarthtml);
                DbHelper.getInstance(this).delete("db_table_name_subject","image",subject.jtitle);
                DbHelper.getInstance(this).insert(values,"db_table_name_subject");
                bookInfo.jtitle = subject.jtitle;
                Intent intent = new Intent();
                intent.setClass(this,ChapterActivity.class);
                intent.putExtra(IntentKeys.VALUE, bookInfo);
                intent.putExtra("INTENTKEY_MARK",values);
                startActivity(intent);
                finish();
                break;
        }
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.swipeLayout);
        coverImage = findViewById(R.id.cover);
        descriptionText = findViewById(R.id.description);
        titleText = findViewById(R.id.title);
        firstList = findViewById(R.id.first_list);
        firstList.setHasFixedSize(true);
        startCard = findViewById(R.id.card_start);
        startCard.setOnClickListener(this);

        // All three lists scroll horizontally, each with its own LinearLayoutManager, because a
        // layout manager can belong to only one RecyclerView.
        LinearLayoutManager firstlayoutManager = new LinearLayoutManager(this);

        firstlayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        firstList.setLayoutManager(firstlayoutManager);

        refreshLayout.setOnRefreshListener(this);
        firstAdapter = new CoverAdapter();
        firstAdapter.setActivity(this);
        firstAdapter.setData(subjects);
        firstList.setAdapter(firstAdapter);


        secondList = findViewById(R.id.second_list);
        thirdList = findViewById(R.id.third_list);
        secondList.setHasFixedSize(true);
        thirdList.setHasFixedSize(true);
        LinearLayoutManager secondlayoutManager = new LinearLayoutManager(this);
        secondlayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        LinearLayoutManager thirdlayoutManager = new LinearLayoutManager(this);
        thirdlayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        secondList.setLayoutManager(secondlayoutManager);

        thirdList.setLayoutManager(thirdlayoutManager);
        secondAdapter =  new CoverAdapter();
        secondAdapter.setActivity(this);
        secondAdapter.setData(subjects);
        secondList.setAdapter(secondAdapter);
        thirdAdapter = new CoverAdapter();
        thirdAdapter.setActivity(this);
        thirdAdapter.setData(subjects);
        thirdList.setAdapter(thirdAdapter);

        firstTitle = findViewById(R.id.first_title);

        secondTitle = findViewById(R.id.second_title);
        thirdTitle = findViewById(R.id.third_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, an empty ArticleBlock is used, so the later cover, title and cache
        // lookups work from its unset fields.
        if (getIntent().hasExtra(IntentKeys.VALUE)) {
            subject = (ArticleBlock) getIntent().getSerializableExtra(IntentKeys.VALUE);
        } else {
            subject = new ArticleBlock();
        }
        // The theme must supply an action bar, because the result is used without a null check,
        // and it is configured before setContentView.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(R.string.book_detail);
        setContentView(R.layout.activity_book_detail);

        initViews();

        Glide.with(this)
                .load(subject.jimageurl)
                .into(coverImage);

        titleText.setText(subject.jtitle);
        // Only onContentLoaded matters here; a list result is ignored.
        loadTask = new BookDetailTask(this, new ContentCallback() {
            @Override
            public void onListLoaded(List<ArticleBlock> result) {

            }

            @Override
            public void onContentLoaded(ArticleInfo result) {
                showDetail(result);
            }
        });
        Log.i("aa",subject.jhtml+"=====请求链接");
        //缓存处理
        if (CacheUtil.hasCache(App.getTempFilePath(this), subject.jhtml)) {
            String cacheContent = CacheUtil.readCache(App.getTempFilePath(this), subject.jhtml);
            Gson gson = new Gson();
            ArticleInfo cacheJson = gson.fromJson(cacheContent, ArticleInfo.class);
            showDetail(cacheJson);
        } else if (NetworkUtil.isNetworkAvailable(this)) {

            // setRefreshing is posted to the view's queue so it runs after the layout has been
            // attached, instead of being called directly during onCreate.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        loadTask.execute(subject.jhtml);
        } else {

            Snackbar.make(refreshLayout, R.string.no_network, Snackbar.LENGTH_LONG).setAction("Action", null).show();

        }
      // The ad is loaded whichever of the three branches ran.
      new AdManager().loadAd(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        Log.i("aa","rung===========");
        new BookDetailTask(this, new ContentCallback() {
            @Override
            public void onListLoaded(List<ArticleBlock> result) {

            }

            @Override
            public void onContentLoaded(ArticleInfo result) {
                showDetail(result);
            }
        }).execute(subject.jhtml);
    }
}
