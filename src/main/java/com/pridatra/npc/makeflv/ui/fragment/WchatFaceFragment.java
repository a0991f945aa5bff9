/*
 * Shows a paged three-column grid of entries parsed from numbered update pages of a remote site,
 * refreshed by swipe, extended by load-more and backed by a disk cache keyed by urlPrefix. Views
 * are built in onCreate so onCreateView only hands back the kept root; onActivityCreated requests
 * page 1 and shows any cached list while it runs. Each answer, handled in onResult, advances the
 * page counter, may gain an ad entry at index 4, replaces the list on page 1 or appends otherwise,
 * sets load-more by page size and, when large enough, becomes the new cache.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.WeChatFaceAdapter;
import com.pridatra.npc.makeflv.model.TemplateEntity;
import com.pridatra.npc.makeflv.orc.NewsListTask;
import com.pridatra.npc.makeflv.orc.ResultCallback;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.CacheUtil;
import com.pridatra.npc.makeflv.util.DensityUtil;
import com.pridatra.npc.makeflv.util.NetworkUtil;
import com.pridatra.npc.makeflv.util.PrefsUtil;
import com.pridatra.npc.makeflv.view.SpacesItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WchatFaceFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    RecyclerView recyclerView;
    WeChatFaceAdapter adapter;
    SwipeRefreshLayout refreshLayout;

    /**
     * Page the next request will ask for; every answer advances it and a refresh sets it back to
     * 1.
     */
    private int page = 1;


    /**
     * Serves only as the cache key passed to CacheUtil; loadPage builds its own request address.
     */
    String urlPrefix = "http://www.wxcha.com/biaoqing/t/doutu/update_";

    /**
     * Bound by its default constructor to the looper of the thread that creates the fragment, so
     * the redraw requested in onResult runs later from that message queue.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            super.handleMessage(msg);

        }
    };
    private View rootView;


    private void initViews() {
        refreshLayout = rootView.findViewById(R.id.SwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = rootView.findViewById(R.id.swipe_list);
        recyclerView.setHasFixedSize(true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        int spacingInPixels = DensityUtil.dp2px(getActivity(), 2.0F);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(spacingInPixels, DensityUtil.dp2px(getActivity(), 2.0F));

        recyclerView.addItemDecoration(itemDecoration);
        // The adapter starts with an empty list; cached entries or the first answer fill it.
        adapter = new WeChatFaceAdapter(new ArrayList<>(), getActivity());
        recyclerView.setAdapter(adapter);

        // Reaching the end of the list calls onLoadMoreRequested, which loads whatever page the
        // field holds at that moment.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnLoadMoreListener(this, recyclerView);


    }

    /**
     * Both callbacks read the page argument, not the field: it decides the spinner and whether the
     * list is cleared, while the field is advanced only once an answer arrives.
     */
    private void loadPage(final int page) {
        // The spinner change is queued on the view, so it takes effect after onRefresh has
        // switched the spinner off and a page 1 request shows it again.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (page == 1) {
                    refreshLayout.setRefreshing(true);
                }
            }
        });

        String url = "http://www.wxcha.com/biaoqing/t/doutu/update_" + page + ".html";
        Log.i("aa", "url==========" + url);


        NewsListTask task = new NewsListTask(getActivity(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                ArrayList<TemplateEntity> mBeans = (ArrayList<TemplateEntity>) result;

                Log.i("aa", mBeans.size() + "===mBeans");
                // Incremented for every answer, empty or not; a refresh requests update_1.html and
                // leaves page at 2 for the next load-more.
                WchatFaceFragment.this.page = WchatFaceFragment.this.page + 1;

                // Both loading indicators are stopped before the list is changed, so they end even
                // if the block below throws.
                refreshLayout.setRefreshing(false);
                adapter.loadMoreComplete();

                try {
                    TemplateEntity item = new TemplateEntity();
                    item.isAdview = true;
                    if (PrefsUtil.getInstance(getActivity()).getBoolean("AddView_TAG") && mBeans.size() >= 4) {
                        item.id = AdManager.adPosId8;
                        // Fresh pages get the ad at position 4 with adPosId8, while the cache path
                        // below uses position 7 and adPosId7. A page of fewer than 4 items gets
                        // no ad, so add(4) stays within bounds.
                        mBeans.add(4, item);
                    }

                    // Compares the captured argument, not the field already advanced above, so
                    // only a page 1 answer clears the list, cached entries included.
                    if (page == 1) adapter.getData().clear();
                    adapter.getData().addAll(mBeans);
                    handler.sendEmptyMessage(1);
                    // A page of fewer than 5 entries switches load-more off. For example, 8
                    // fetched items with the flag set become 9 after the insert at 4, so load-more
                    // stays on but, not being above 9, the page is not cached.
                    if (mBeans.size() < 5) {

                        adapter.setEnableLoadMore(false);

                    } else {
                        adapter.setEnableLoadMore(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The size counts any inserted ad entry, so 9 fetched items plus an ad make 10 and
                // are cached.
                if (mBeans.size() > 9) //表示请求成功获取到数据
                {
                    //保存缓存数据
                    CacheUtil.deleteCache(App.getTempFilePath(getActivity()), urlPrefix);
                    // The previous cache file is removed first, then the page is written under the
                    // same key as a JSON array of entities.
                    Gson gson = new Gson();
                    String resJson = gson.toJson(mBeans);
                    CacheUtil.saveCache(App.getTempFilePath(getActivity()), resJson, urlPrefix);
                }

            }
        });
        task.execute(url);
    }


    /**
     * Attaches an empty bundle; no argument is read anywhere in this class.
     */
    public static WchatFaceFragment newInstance() {

        WchatFaceFragment tabFragment = new WchatFaceFragment();

        Bundle bundle = new Bundle();

        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    /**
     * Empties a List in place; any other value, null included, is ignored.
     */
    protected void clearList(Object objlist) {
        if (objlist instanceof List) {
            List temps = (List) objlist;
            temps.clear();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.i("aa", "======onCreateView=");
        // onResult empties the list for page 1 before adding, so the fresh page replaces the
        // cached list set below.
        loadPage(page);

        // Checked after the page 1 request has only been started, so cached entries appear first
        // and the network answer replaces them.
        boolean cached = CacheUtil.hasCache(App.getTempFilePath(getActivity()), urlPrefix);
        if (cached)//缓存存在
        {
            String resJson = CacheUtil.readCache(App.getTempFilePath(getActivity()), urlPrefix);
            Gson gson = new Gson();
            Type type = new TypeToken<List<TemplateEntity>>() {
            }.getType();
            List<TemplateEntity> cacheBeans = gson.fromJson(resJson, type);
            TemplateEntity item = new TemplateEntity();
            item.isAdview = true;
            item.id = AdManager.adPosId7;
            if (PrefsUtil.getInstance(getActivity()).getBoolean("AddView_TAG")) {
                try {
                    // Fewer than 7 cached items make add throw; the exception is logged and the
                    // list is shown without the ad.
                    cacheBeans.add(7, item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Load-more waits for page 1's answer, which replaces this cached list.
            adapter.setEnableLoadMore(false);
            adapter.setNewData(cacheBeans);
            adapter.notifyDataSetChanged();

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("aa", "======onCreate=");

        try {
            // Inflated without a parent during onCreate so initViews can wire the views once; an
            // exception is only logged and leaves rootView null for onCreateView.
            rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_tab, null);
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
    public void onDestroy() {
        super.onDestroy();
        // Clears the adapter's list in place after the fragment is destroyed.
        clearList(adapter.getData());
    }

    @Override
    public void onLoadMoreRequested() {
        loadPage(page);
    }

    @Override
    public void onRefresh() {
        // Switched off immediately; for page 1 loadPage posts it back on, so it shows only while a
        // request is running.
        refreshLayout.setRefreshing(false);

        // With no network the current list is kept and a snackbar asks the user to check the
        // connection.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            page = 1;
            loadPage(page);
        } else {
            Snackbar.make(refreshLayout, R.string.check_net, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }


    }
}
