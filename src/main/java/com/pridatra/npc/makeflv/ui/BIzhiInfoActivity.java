/*
 * Shows a three-column grid of template entries fetched from one URL. The URL comes from the
 * imgTypeUrl of the TemplateEntity passed under "INTENTKEY_VALUE". onCreate stores that URL,
 * inflates the layout, then builds an empty adapter and starts a PhotoListTask. The task's
 * callback swaps a non-empty result into the adapter, or shows a "no content" snackbar when the
 * result is empty. A banner ad is loaded into the ad_banner view.
 */
package com.pridatra.npc.makeflv.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.BizhiInfoAdapter;
import com.pridatra.npc.makeflv.model.TemplateEntity;
import com.pridatra.npc.makeflv.orc.PhotoListTask;
import com.pridatra.npc.makeflv.orc.ResultCallback;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.IntentKeys;

import java.util.ArrayList;
import java.util.List;

public class BIzhiInfoActivity extends AppCompatActivity {
    String typeUrl;
    private RecyclerView gridView;
    private BizhiInfoAdapter adapter;
    List<TemplateEntity> items = new ArrayList<TemplateEntity>();
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper. Only what==1 refreshes the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                adapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    };
    private void loadList ( final String urlStr)
    {
        Log.d("aa", urlStr);
        PhotoListTask listTask = new PhotoListTask(this, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // Message 2 matches no branch in handleMessage, so it has no effect.
                handler.sendEmptyMessage(2);
                // The result must be a non-null list of TemplateEntity; a null would throw at
                // size().
                List<TemplateEntity> itemList = (ArrayList<TemplateEntity>)result;
                if (itemList.size()!=0){
                    // Only a non-empty result replaces the data; an empty one keeps the previous
                    // contents and shows the snackbar instead.
                    adapter.setNewData(itemList);
                }else {
                    Snackbar.make(gridView,R.string.no_content,Snackbar.LENGTH_LONG)
                            .setAction("Action",null).show();
                }

                if (itemList.size() != 0) {
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Each call builds a new task, since an AsyncTask instance can run only once.
        listTask.execute(new String[] { urlStr });
    }
    private void  initGridView(){
        gridView = this.findViewById(R.id.gridv_bizhi_list);
       adapter  = new BizhiInfoAdapter(new ArrayList<>());
        // Three columns per row.
        gridView.setLayoutManager(new GridLayoutManager(this, 3));
        gridView.setAdapter(adapter);
       loadList(typeUrl);

    }
    /**
     * 加载广告
     */
    private void loadAd() {
        AdManager adManager=new AdManager();
        adManager.loadAd(this);
        adManager.showBanner(this, IntentKeys.BANNER_POS_ID, findViewById(R.id.ad_banner));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a TemplateEntity under this key; a missing extra throws when
        // imgTypeUrl is read.
        TemplateEntity jtemplateType= (TemplateEntity) getIntent().getSerializableExtra("INTENTKEY_VALUE");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(R.string.bizhi_details);
        // typeUrl must be set before initGridView, because loadList fetches it right away.
        typeUrl= jtemplateType.imgTypeUrl;
        setContentView(R.layout.activity_bizhi_info);
        initGridView();
        loadAd();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
