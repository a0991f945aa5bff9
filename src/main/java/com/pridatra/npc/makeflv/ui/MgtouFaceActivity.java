/*
 * Pages of faces come from FaceImageFetchTask and are appended to the faces list, the same list
 * object the adapter was given, so a notify is all the grid needs. onCreate builds the
 * three-column grid and its scroll listener, then asks for the first page. Later pages are asked
 * for whenever a scroll leaves the grid unable to move further down. The loading and lastPage
 * flags decide whether a request starts at all.
 */
package com.pridatra.npc.makeflv.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.MogtouAdapter;
import com.pridatra.npc.makeflv.model.TemplateEntity;
import com.pridatra.npc.makeflv.orc.ResultCallback;
import com.pridatra.npc.makeflv.util.FaceImageFetchTask;

import java.util.ArrayList;
import java.util.List;

/**
 * All the mushroom-head faces, three to a row, a page at a time: reaching the end of the grid
 * loads the next page, until a page brings none. A face opens ScaleImageActivity (MogtouAdapter).
 */
public class MgtouFaceActivity extends AppCompatActivity {
    private static final String PAGE_URL = "https://www.jiuwa.net/design/tag/7/p-";
    private MogtouAdapter adapter;
    private List<TemplateEntity> faces = new ArrayList<>();
    /**
     * Number of pages already appended; each request is for page + 1, so the first URL ends in
     * p-1.
     */
    private int page = 0;
    private boolean loading = false;
    private boolean lastPage = false;

    private void loadNextPage() {
        // Skips a request while one is out or after an empty page, so repeated bottom-of-grid
        // scroll events start no duplicate fetch.
        if (loading || lastPage) {
            return;
        }
        loading = true;
        new FaceImageFetchTask(this, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                List<TemplateEntity> pageFaces = (List<TemplateEntity>) data;
                loading = false;
                // An empty page is taken as the end, and nothing clears lastPage, so no later
                // scroll asks again.
                if (pageFaces.isEmpty()) {
                    lastPage = true;
                    return;
                }
                // page moves only on a page with faces: after page 2 brings faces, the next
                // request is for p-3.
                page++;
                faces.addAll(pageFaces);
                adapter.notifyDataSetChanged();
            }
        }).execute(PAGE_URL + (page + 1));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgtou_face);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.mogtou_title);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new MogtouAdapter();
        adapter.setActivity(this);
        adapter.setList(faces);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Direction 1 is down, so this is false once the last row is fully shown.
                if (!view.canScrollVertically(1)) {
                    loadNextPage();
                }
            }
        });
        loadNextPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
