/*
 * Shows a three-column grid of templates fetched from one page of a remote list when the screen is
 * created, with an up arrow that closes it. onCreate asks for permissions on API 23 and above,
 * sets the layout, builds the grid in initViews and then calls loadPage, whose callbacks refill
 * the same data list the adapter was built on. When the AddView_TAG preference is set, two ad
 * placeholder entries are spliced into that list before the adapter is refreshed. Failures keep
 * the list as it is, show the empty view only when nothing is held, and report the message in a
 * snackbar.
 */
package com.pridatra.npc.makeflv.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.SvgaimageAdapter;
import com.pridatra.npc.makeflv.model.TemplateEntity;
import com.pridatra.npc.makeflv.model.TemplateListResponse;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.BackListener;
import com.pridatra.npc.makeflv.util.DensityUtil;
import com.pridatra.npc.makeflv.util.HttpHelper;
import com.pridatra.npc.makeflv.util.PrefsUtil;
import com.pridatra.npc.makeflv.util.permissionutil.EasyPermission;
import com.pridatra.npc.makeflv.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class StaticResImageFragmen extends AppCompatActivity implements EasyPermission.PermissionCallback {

    SvgaimageAdapter adapter;
    RecyclerView recyclerView;
    TextView emptyView;
    /**
     * Only passed to the single loadPage call in onCreate, so the request always asks for page 0.
     */
    private int page = 0;
    /**
     * Created once and handed to the adapter in initViews; loadPage clears and refills this same
     * list in place, so the field and the adapter's list stay one object.
     */
    private List<TemplateEntity> data = new ArrayList<>();
    private ActionBar actionBar;


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Requests the app's permission set under request code 11; below API 23 nothing is asked,
     * since runtime permissions start there.
     */
    private void requestPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            EasyPermission.with(this)
                    .addRequestCode(11)
                    .permissions(App.allPermissions)
                    .request();
        }
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);

        // The adapter receives the data field itself, which is why loadPage can clear and refill
        // it and then just notify.
        adapter = new SvgaimageAdapter(data, this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // 2 dp converted to pixels for the current screen density, used for both spacing arguments
        // of the decoration.
        int spacingInPixels = DensityUtil.dp2px(this, 2.0F);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(spacingInPixels, DensityUtil.dp2px(this, 2.0F));

        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);


    }

    /**
     * Fetches one page; on success the held list is replaced only when the response's isRequest
     * flag is true, otherwise the adapter is notified with unchanged data.
     */
    private void loadPage(final int page, final boolean merge) {

        String url = "http://svga.example/eqpull/getMoreEmojeSvgaRes.php?page=" + page;
        HttpHelper.get(this, url, new BackListener() {
            @Override
            public void onBackListenerFailer(Object obj) {
                // A failed request keeps whatever is already shown: the empty view appears only
                // when no item has been loaded yet.
                if (StaticResImageFragmen.this.data.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                Snackbar.make(recyclerView, obj.toString(), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

            }

            @Override
            public void onBackListenerSafeNetError(Object obj) {
                if (StaticResImageFragmen.this.data.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                Snackbar.make(recyclerView, obj.toString(), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }

            @Override
            public void onBackListenerSuceesse(Object jsonobj) {
                try {

                    Gson gson = new Gson();
                    TemplateListResponse response = gson.fromJson(jsonobj.toString(), TemplateListResponse.class);


                    List<TemplateEntity> mDataList = response.data;
                    int newCout = mDataList == null ? 0 : mDataList.size();
                    // Clearing before addAll makes each successful answer replace the grid rather
                    // than extend it.
                    if (response.isRequest) {
                        data.clear();
                        data.addAll(response.data);
                        //添加广告
                        if (PrefsUtil.getInstance(StaticResImageFragmen.this).getBoolean("AddView_TAG")) {
                            TemplateEntity item = new TemplateEntity();
                            item.isAdview = true;
                            // Index 6 needs at least 6 items and, after that insert, index 20
                            // needs at least 20; with fewer, add throws and the catch below shows
                            // the parse-error snackbar instead of refreshing. For example, 25
                            // items become 27, with ads at positions 6 and 20.
                            data.add(6, item);

                            TemplateEntity item2 = new TemplateEntity();
                            item2.isAdview = true;
                            data.add(20, item2);
                        }
                        adapter.setNewData(data);
                    }

                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Any exception from parsing or list building ends here, so a malformed body
                    // leaves the previous list on screen.
                    e.printStackTrace();
                    Snackbar.make(recyclerView, R.string.json_parse_error, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        // Asks for dark status bar icons on a light status bar background.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Permissions are requested before the content is set; the grant callback is empty, so
        // loading never waits for the user's answer.
        requestPermission();
        setContentView(R.layout.static_res_image_fragmen);

        actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme provides no action bar, so these calls
        // need a theme that has one.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(R.string.action_static_res);
        initViews();
        loadPage(page, false);
        AdManager.getInstance().loadAd(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the up arrow enabled in onCreate; finishing closes this screen, and
        // the super call still runs afterwards.
        if (id == android.R.id.home) {//返回键的id
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
