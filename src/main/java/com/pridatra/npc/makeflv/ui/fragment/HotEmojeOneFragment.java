/*
 * Shows a paged list of image groups fetched page by page through AlbumListFetchTask. While the
 * first page loads, it shows a file cache of the last large result. The view is inflated in
 * onCreate and only returned from onCreateView. onActivityCreated requests page 1 and then fills
 * the adapter from the cache if one exists. Each result advances the page counter, replaces the
 * list for page 1 or appends otherwise, and asks the handler to redraw. Pull-to-refresh restarts
 * at page 1 when a network is present; load-more requests whatever page the counter holds.
 */
package com.pridatra.npc.makeflv.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ImageGroup;
import com.pridatra.npc.makeflv.adapter.PacepackAdapter;
import com.pridatra.npc.makeflv.orc.ResultCallback;
import com.pridatra.npc.makeflv.util.AlbumListFetchTask;
import com.pridatra.npc.makeflv.util.CacheUtil;
import com.pridatra.npc.makeflv.util.DensityUtil;
import com.pridatra.npc.makeflv.util.NetworkUtil;
import com.pridatra.npc.makeflv.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HotEmojeOneFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    private View rootView;

    PacepackAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    /**
     * Address of page 1, used only as the cache key, so every cache read and write goes to the
     * same entry.
     */
    String url = "https://www.jiuwa.net/face/p-1";


    /**
     * One-based number of the next page to fetch; each result raises it by one, whatever page that
     * result was for.
     */
    private int page = 1;

    /**
     * Any message sent here only redraws the adapter; the message's what value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };

    private void initViews() {

        refreshLayout = rootView.findViewById(R.id.sw_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = rootView.findViewById(R.id.rv_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        SpacesItemDecoration spacesItemDecoration;
        spacesItemDecoration = new SpacesItemDecoration(DensityUtil.dp2px(getActivity(), 2.0F), DensityUtil.dp2px(getActivity(), 2.0F));
        recyclerView.addItemDecoration(spacesItemDecoration);
        adapter = new PacepackAdapter(new ArrayList<ImageGroup>());
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The spinner is shown only for page 1, posted to the layout so it runs on the view's thread;
     * later pages rely on the adapter's load-more footer.
     */
    private void loadPage(final int pageFinal) {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (pageFinal == 1) {
                    refreshLayout.setRefreshing(true);
                }
            }
        });
        // This local url shadows the field of the same name, which is reached below through
        // HotEmojeOneFragment.this.
        final String url = "https://www.jiuwa.net/face/p-" + pageFinal;
        Log.i("aa", "url==========" + url);
        new AlbumListFetchTask(getActivity(), new ResultCallback() {
            @Override
            public void onResult(Object object) {
                ArrayList<ImageGroup> mBeans = (ArrayList<ImageGroup>) object;
                Log.i("aa", mBeans.size() + "===mBeans");
                // After page 1 returns, page becomes 2, so the next load-more fetches page 2.
                page++;
                refreshLayout.setRefreshing(false);
                adapter.loadMoreComplete();
                try {
                    // A page-1 result replaces what is listed, including any cached items set in
                    // onActivityCreated.
                    if (pageFinal == 1) adapter.getData().clear();
                    adapter.getData().addAll(mBeans);
                    handler.sendEmptyMessage(1);
                    // Fewer than 2 groups ends paging; 2 or more keep the footer active.
                    if (mBeans.size() < 2) {
                        adapter.setEnableLoadMore(false);
                    } else {
                        adapter.setEnableLoadMore(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only results of more than 9 groups are written, with the earlier entry deleted
                // first; a later page of that size also replaces it.
                if (mBeans.size() > 9) {
                    // the cache is always kept under the first page's address
                    CacheUtil.deleteCache(App.getTempFilePath(getActivity()), HotEmojeOneFragment.this.url);

                    Gson gson = new Gson();
                    String json = gson.toJson(mBeans);
                    CacheUtil.saveCache(App.getTempFilePath(getActivity()), json, HotEmojeOneFragment.this.url);

                }


            }
        }).execute(new String[]{url});
    }


    public static HotEmojeOneFragment newInstance() {
        HotEmojeOneFragment fragment = new HotEmojeOneFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empties the argument only when it is a List; anything else, including null, is ignored.
     */
    protected void clearList(Object list) {
        if (list instanceof List) {
            ((List) list).clear();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("aa", "======onCreate=");
        // Inflating here creates rootView and the adapter once per fragment instance, before
        // onCreateView returns the view.
        try {
            rootView = getActivity().getLayoutInflater().inflate(R.layout.view_refresh_online_emoje, null);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i("aa", "======onCreateView=");

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.i("aa", "======onCreateView=");

        // Page 1 is requested first, and a cached list, if present, is shown in the meantime.
        loadPage(page);

        if (CacheUtil.hasCache(App.getTempFilePath(getActivity()), url)) {

            String ss = CacheUtil.readCache(App.getTempFilePath(getActivity()), url);
            Gson gson = new Gson();

            // The cache holds the JSON that loadPage wrote from a list of ImageGroup.
            List<ImageGroup> mListDataAll = gson.fromJson(ss, new TypeToken<List<ImageGroup>>() {
            }.getType());
            // Load-more waits for page 1's answer, which replaces this cached list.
            adapter.setEnableLoadMore(false);
            adapter.setNewData(mListDataAll);
            adapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the adapter's backing list when the fragment is destroyed.
        clearList(adapter.getData());
    }


    @Override
    public void onRefresh() {
        // The pull spinner stops at once; loadPage posts it back on for page 1.
        refreshLayout.setRefreshing(false);
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // Resetting the page keeps the counter in step, because the page-1 result raises it to
            // 2.
            page = 1;
            loadPage(1);
        } else {
            Snackbar.make(refreshLayout, R.string.no_network, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }

    }

    @Override
    public void onLoadMoreRequested() {

        // Requests whatever page the last result left in the counter.
        loadPage(page);

    }
}
