/*
 * Displays one chapter's HTML text with previous and next buttons, a copy menu item and a share
 * menu item. The ArticleBlock in the intent supplies the chapter URL. loadContent shows a cached
 * JSON ArticleInfo if one exists, otherwise runs a ChapterLoadTask whose callback calls
 * showContent. showContent renders the text and tags both buttons with the loaded ArticleInfo. For
 * non-empty text it also writes title and URL into marks and saves them through DbHelper. Moving
 * to another chapter starts a new ContentActivity with the same marks and finishes this one. The
 * mark menu item rebuilds a chapter list from marks.
 */
package com.pridatra.npc.makeflv.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.db.DbHelper;
import com.pridatra.npc.makeflv.model.ArticleBlock;
import com.pridatra.npc.makeflv.model.ArticleInfo;
import com.pridatra.npc.makeflv.orc.ChapterLoadTask;
import com.pridatra.npc.makeflv.orc.ContentCallback;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.CacheUtil;
import com.pridatra.npc.makeflv.util.IntentKeys;
import com.pridatra.npc.makeflv.util.NetworkUtil;

import java.util.List;

import com.pridatra.npc.makeflv.R;

public class ContentActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {
    private SwipeRefreshLayout refreshLayout;
    private TextView contentView;
    private ArticleBlock chapterItem;
    private ImageView nextButton, prevButton;
    /**
     * Shared state passed from screen to screen. This class reads "tags" and "image" from it and
     * writes "real_Answer" and "Name".
     */
    private ContentValues marks;

    /**
     * 加载成功后显示目录
     *
     * @param content
     */
    private void showContent(ArticleInfo content) {
        // Every step shares one try, so an exception skips the rest, including stopping the
        // spinner and saving the mark; a page that failed to load has no text.
        try {
            // Null or empty jcontent is rendered as "", so the view is cleared rather than left
            // with old text.
            contentView.setText(Html.fromHtml(TextUtils.isEmpty(content.jcontent) ? "" : content.jcontent));
            getSupportActionBar().setTitle(content.jtitle);
            refreshLayout.setRefreshing(false);
            // onClick reads the neighbour links from this tag, so the buttons only work after
            // content has been shown.
            nextButton.setTag(content);
            prevButton.setTag(content);
            if (!TextUtils.isEmpty(content.downhtml)) {
                // Buttons are only switched to visible here, never hidden again.
                nextButton.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(content.uphtml)) {
                prevButton.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(content.jcontent)) {
                Snackbar.make(refreshLayout, R.string.no_content, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            } else {
                // Example: a chapter titled "Part 2" at URL u saves real_Answer="Part 2" and
                // Name=u. The save call gets "tags" and the marks' tags value as its last two
                // arguments.
                marks.put("real_Answer", content.jtitle);
                marks.put("Name", chapterItem.jhtml);
                DbHelper.getInstance(ContentActivity.this).saveContent(marks, "db_table_name_subject"
                        , "tags", marks.getAsString("tags"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载内容
     *
     * @param url
     */
    private void loadContent(String url) {
        // Created before the cache check but executed only on the uncached, online path.
        AsyncTask<String, Integer, ArticleInfo> task = new ChapterLoadTask(this, new ContentLoadCallback());
        Log.i("aa",url+"=====请求链接");
        // The cache is keyed by the chapter URL under the app's temp directory.
        if (CacheUtil.hasCache(App.getTempFilePath(this), url)) {  //有缓存
            String cache = CacheUtil.readCache(App.getTempFilePath(this), url);
            // The cached JSON is parsed straight into an ArticleInfo and shown without a spinner.
            ArticleInfo cont = new Gson().fromJson(cache, ArticleInfo.class);
            showContent(cont);
        } else {
            if (NetworkUtil.isNetworkAvailable(this)) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
                task.execute(url);
            } else {
                Snackbar.make(refreshLayout,R.string.no_content_network,Snackbar.LENGTH_LONG)
                        .setAction("Action",null).show();
            }
        }
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);
        contentView = findViewById(R.id.content);
        nextButton = findViewById(R.id.next_chapter);
        // Uses the appcompat "up" id; onClick's switch must match that same id.
        prevButton = findViewById(androidx.appcompat.R.id.up);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        // Loading starts here, so chapterItem must already be set; onCreate reads it first.
        loadContent(chapterItem.jhtml);
    }

    @Override
    public void onClick(View v) {
        // Builds the next screen's ArticleBlock from the current title plus the target link.
        ArticleBlock i = new ArticleBlock();
        // The tag is set only by showContent.
        ArticleInfo cont = (ArticleInfo) v.getTag();
        i.jtitle = cont.jtitle;
        Intent intent = new Intent();
        switch (v.getId()) {//上下切换
            case androidx.appcompat.R.id.up:
                // A link ending in "index.html" is treated as the end of the sequence, so the
                // screen just closes. For example, ".../index.html" closes, while ".../12.html"
                // opens that chapter.
                if (cont.uphtml.endsWith("index.html")) {
                    finish();
                    return;
                }
                i.jhtml = cont.uphtml;
                intent.putExtra("INTENTKEY_VALUE", i);
                // marks travels along so the next screen keeps the same tags and image values.
                intent.putExtra("INTENTKEY_MARK", marks);
                intent.setClass(ContentActivity.this, ContentActivity.class);
                startActivity(intent);
                // Finishing after the start keeps a single reading screen on the back stack.
                finish();
                break;
            case R.id.next_chapter:
                Log.i("aa",cont.downhtml+"==========");
                if (cont.downhtml.endsWith("index.html")) {
                    finish();
                    return;
                }
                i.jhtml = cont.downhtml;
                intent.putExtra("INTENTKEY_VALUE", i);
                intent.putExtra("INTENTKEY_MARK", marks);
                intent.setClass(ContentActivity.this, ContentActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry an ArticleBlock under this key, or setTitle and initViews throw.
        chapterItem = (ArticleBlock) getIntent().getSerializableExtra("INTENTKEY_VALUE");
        marks = getIntent().hasExtra("INTENTKEY_MARK") ?
                getIntent().getParcelableExtra("INTENTKEY_MARK") : new ContentValues();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(chapterItem.jtitle);
        setContentView(R.layout.activity_content);
        initViews();

        AdManager adManager = new AdManager();
        adManager.loadAd(this);
        // Unlike ChapterActivity, this screen also places a banner in ad_view.
        adManager.showBanner(this, IntentKeys.BANNER_POS_ID, findViewById(R.id.ad_view));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_content, menu);
        // Returning true makes the inflated menu visible.
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_mark:
                // The chapter list opened here is built only from marks: "image" becomes the title
                // and "tags" becomes jstarthtml, ChapterActivity's list URL and cache key.
                ArticleInfo item = new ArticleInfo();
                item.jtitle = marks.getAsString("image");
                item.jstarthtml = marks.getAsString("tags");
                Log.i("aa",item.jstarthtml+"=====================");
                Intent intent = new Intent();
                intent.setClass(ContentActivity.this, ChapterActivity.class);
                intent.putExtra(IntentKeys.VALUE, item);
                intent.putExtra("INTENTKEY_MARK", marks);
                startActivity(intent);
                break;
            case R.id.menu_copy:
                // Copies the displayed text, which already has its HTML markup stripped; the
                // current bar title is the clip label.
                String content = contentView.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(getSupportActionBar().getTitle(), content));
                    Snackbar.make(contentView,R.string.msg_copy_to_clipboard,Snackbar.LENGTH_LONG)
                            .setAction("Action",null).show();
                }
                break;
            case R.id.menu_share:
                // Sharing is offered only when text is on screen.
                if (!TextUtils.isEmpty(contentView.getText().toString())) {
                    Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, contentView.getText().toString());
                    startActivity(Intent.createChooser(share, getString(R.string.share)));
                }
                break;
        }
        // Every item, handled or not, reports that it was consumed.
        return true;

    }

    @Override
    public void onRefresh() {
        // Unlike loadContent, a refresh skips the cache and always fetches from the network.
        if (NetworkUtil.isNetworkAvailable(this)) { //有网络状态
            AsyncTask<String, Integer, ArticleInfo> task = new ChapterLoadTask(this,new ContentLoadCallback());
            task.execute(chapterItem.jhtml);
        }else{
            Snackbar.make(refreshLayout,R.string.no_content_network,Snackbar.LENGTH_LONG)
                    .setAction("Action",null).show();
        }

    }

    /**
     * Only onContentLoaded is used; this screen never receives lists.
     */
    class ContentLoadCallback implements ContentCallback {

        @Override
        public void onContentLoaded(ArticleInfo content) {
            showContent(content);
        }

        @Override
        public void onListLoaded(List<ArticleBlock> result) {
        }

    }
}
