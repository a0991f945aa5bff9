/*
 * Shows a three-column grid of face images fetched page by page and keeps the latest large page as
 * a cached JSON list, so the grid can be filled before the network answers. Views and the adapter
 * are built in onCreate, and onCreateView only returns them, so they exist before
 * onActivityCreated starts page 1 and shows any cached list. Each loadPage call runs a
 * NewsListTask whose callback advances the shared page counter, merges results into the adapter
 * and refreshes the grid through the handler. Pull-to-refresh resets the counter to 1, and
 * scrolling to the end requests the next page.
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
import com.pridatra.npc.makeflv.model.TemplateEntity;
import com.pridatra.npc.makeflv.adapter.WeChatFaceAdapter;
import com.pridatra.npc.makeflv.orc.ResultCallback;
import com.pridatra.npc.makeflv.orc.NewsListTask;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.DensityUtil;
import com.pridatra.npc.makeflv.util.CacheUtil;
import com.pridatra.npc.makeflv.util.NetworkUtil;
import com.pridatra.npc.makeflv.util.PrefsUtil;
import com.pridatra.npc.makeflv.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MoguTouFacepackFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private View rootView;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    WeChatFaceAdapter adapter;
    /**
     * Next page number to request; each result callback increments it, so after page 1 arrives a
     * load-more asks for page 2.
     */
    private int page = 1;
    /**
     * Used here only as the cache key; loadPage builds its request address separately.
     */
    String baseUrl = "http://www.wxcha.com/biaoqing/t/mogutou/update_";

    /**
     * Created without an explicit looper, so messages run on the thread that created the fragment,
     * where adapter changes are allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };

    private void setupViews() {
        refreshLayout = rootView.findViewById(R.id.ry_layout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        SpacesItemDecoration decoration = new SpacesItemDecoration(DensityUtil.dp2px(getActivity(), 2.0F), DensityUtil
                .dp2px(getActivity(), 2.0F));
        recyclerView.addItemDecoration(decoration);
        adapter = new WeChatFaceAdapter(new ArrayList<>(), getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    /**
     * The parameter shadows the field: it decides whether the spinner shows and whether old data
     * is cleared, while the callback advances the field.
     */
    private void loadPage(final int page) {
        // Posted so the spinner is set after the layout is ready; onRefresh's earlier
        // setRefreshing(false) is then overridden for page 1.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (page == 1)
                    refreshLayout.setRefreshing(true);
            }
        });

        ResultCallback callback = null;
        String url = "http://www.wxcha.com/biaoqing/t/mogutou/update_" + page + ".html";
        Log.i("aa", "url==========" + url);
        callback = new ResultCallback() {
            @Override
            public void onResult(Object result) {
                ArrayList<TemplateEntity> mBeans = (ArrayList<TemplateEntity>) result;
                Log.i("aa", mBeans.size() + "===mBeans");
                MoguTouFacepackFragment.this.page++;
                refreshLayout.setRefreshing(false);
                adapter.loadMoreComplete();
                try {

                    // ad placeholder item shown among the faces
                    TemplateEntity templateEntity = new TemplateEntity();
                    templateEntity.isAdview = true;
                    // The placeholder goes at index 5 only when the preference is set and at least
                    // 5 items arrived, so add(5, …) stays within bounds; for example, 12 items
                    // become 13.
                    if (PrefsUtil.getInstance(getActivity()).getBoolean("AddView_TAG") && mBeans.size() >= 5) {
                        templateEntity.id = AdManager.adPosId9;
                        mBeans.add(5, templateEntity);
                    }

                    // Page 1 replaces everything, including any cached list shown in
                    // onActivityCreated; later pages append.
                    if (page == 1) adapter.getData().clear();
                    adapter.getData().addAll(mBeans);
                    handler.sendEmptyMessage(1);
                    // Fewer than 5 items is taken as the last page, so load-more stops; 3 items
                    // disables it, while 5 or more keeps it on.
                    if (mBeans.size() < 5) {
                        adapter.setEnableLoadMore(false);
                    } else {
                        adapter.setEnableLoadMore(true);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Only pages with more than 9 items, counting any inserted placeholder, overwrite
                // the cache.
                if (mBeans.size() > 9) {
                    CacheUtil.deleteCache(App.getTempFilePath(getActivity()), baseUrl);
                    Gson gson = new Gson();
                    String data = gson.toJson(mBeans);
                    CacheUtil.saveCache(App.getTempFilePath(getActivity()), data, baseUrl);
                }

            }
        };
        NewsListTask task = new NewsListTask(getActivity(), callback);
        task.execute(url);
    }

    public static MoguTouFacepackFragment newInstance() {
        MoguTouFacepackFragment fragment = new MoguTouFacepackFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    protected void clearData(Object dataObj) {
        if (dataObj instanceof List) {
            ((List) dataObj).clear();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("aa", "======onCreateView=");

        // The request starts before the cache is read, so the cached list only covers the time
        // until page 1's callback clears it.
        loadPage(page);

        if (CacheUtil.hasCache(App.getTempFilePath(getActivity()), baseUrl)) {
            String cachedJson = CacheUtil.readCache(App.getTempFilePath(getActivity()), baseUrl);
            Gson gson = new Gson();
            List<TemplateEntity> commRepBeanList = gson.fromJson(cachedJson, new TypeToken<List<TemplateEntity>>() {
            }.getType());


            TemplateEntity templateEntity = new TemplateEntity();
            templateEntity.isAdview = true;
            templateEntity.id = AdManager.adPosId7;

            if (PrefsUtil.getInstance(getActivity()).getBoolean("AddView_TAG")) {
                try {
                    // Index 7 throws for a cached list shorter than 7, and the catch then leaves
                    // the list without the placeholder.
                    commRepBeanList.add(7, templateEntity);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Load-more waits for page 1's answer, which replaces this cached list.
            adapter.setEnableLoadMore(false);
            adapter.setNewData(commRepBeanList);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("aa", "======onCreate=");
        try {
            // Inflated here without a parent so setupViews can run before onCreateView; a failure
            // leaves rootView and the adapter null.
            rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_moguatoufacepack, null);
            setupViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.i("aa", "======onCreateView=");
        // Returns the view built in onCreate instead of inflating a new one.
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the adapter's backing list when the fragment is destroyed.
        clearData(adapter.getData());
    }

    @Override
    public void onLoadMoreRequested() {
        loadPage(page);
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped at once, so a missing network leaves it off; loadPage(1) turns it
        // back on through its posted runnable.
        refreshLayout.setRefreshing(false);
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            page = 1;
            loadPage(page);
        } else {
            Snackbar.make(refreshLayout, R.string.network_none, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }
}
