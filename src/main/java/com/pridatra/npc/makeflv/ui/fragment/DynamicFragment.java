/*
 * Shows a pull-to-refresh, paged list of video items whose request address depends on the
 * TopicTitle passed through newInstance. onCreateView builds the list, the adapter and the refresh
 * listener, then onActivityCreated picks the base address from the title's type and loads page 0.
 * Swipe-to-refresh resets the page to 0 and replaces the list, while the adapter's load-more
 * callback raises the page and appends to it. dataList is the list the adapter is built on, so
 * each successful load writes into it before the adapter is told to redraw. Video playback is
 * released through VideoPlayerManager when the fragment stops.
 */
package com.pridatra.npc.makeflv.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.TopicTitle;
import com.pridatra.npc.makeflv.model.VideoItem;
import com.pridatra.npc.makeflv.model.VideoListResponse;
import com.pridatra.npc.makeflv.adapter.DymicInfoAdapter;
import com.pridatra.npc.makeflv.orc.ItemMarker;
import com.pridatra.npc.makeflv.util.BackListener;
import com.pridatra.npc.makeflv.util.GsonUtil;
import com.pridatra.npc.makeflv.util.HttpHelper;
import com.pridatra.npc.makeflv.util.LogUtil2;
import com.pridatra.npc.makeflv.util.NetworkUtil;
import com.pridatra.npc.makeflv.util.PrefsUtil;
import com.pridatra.npc.makeflv.util.ToastUtil;
import com.pridatra.npc.makeflv.videoUitl.VideoPlayerManager;
import com.pridatra.npc.makeflv.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends BaseFragment implements View.OnClickListener, ItemMarker, BaseQuickAdapter.RequestLoadMoreListener {

    private View rootView;
    private String baseUrl;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    private DymicInfoAdapter adapter;
    View emptyView;


    /**
     * Backing list handed to the adapter at construction and again on each successful load; a
     * refresh clears it and a load-more appends to it.
     */
    List<VideoItem> dataList = new ArrayList<>();
    /**
     * Zero-based page index appended to baseUrl; it is raised before a load-more is sent and
     * lowered again when that request cannot be made or fails, so the same page is retried.
     */
    int page = 0;

    /**
     * Without a network this returns before any request: the spinner and the footer stop, a
     * load-more's page is asked for again later, and the list stays as it was.
     */
    private void loadData(int currentPage, final boolean isLoadMore) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            refreshLayout.setRefreshing(false);
            adapter.loadMoreComplete();
            if (isLoadMore) {
                page--;
            }
            return;
        }
        // baseUrl ends with the page parameter, so the page number is simply appended; for example
        // page 2 gives baseUrl followed by "2".
        String url = baseUrl + currentPage;
        LogUtil2.debug("jzj", url);

        HttpHelper.get(getContext(), url, new BackListener() {
            @Override
            public void onBackListenerFailer(Object object) {
                refreshLayout.setRefreshing(false);
                ToastUtil.showToast(getActivity(), object.toString());
                // A page that failed is asked for again at the next load-more.
                adapter.loadMoreComplete();
                if (isLoadMore) {
                    page--;
                }
                // The empty view is shown only when the adapter holds nothing; items already
                // listed stay visible after a failed request.
                if(adapter.getData().size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onBackListenerSafeNetError(Object object) {
                refreshLayout.setRefreshing(false);
                ToastUtil.showToast(getActivity(), object.toString());
                adapter.loadMoreComplete();
                if (isLoadMore) {
                    page--;
                }
                if(adapter.getData().size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onBackListenerSuceesse(Object object) {

                refreshLayout.setRefreshing(false);

                // The spinner and footer stop before parsing, so they also stop when the response
                // reports no data.
                adapter.loadMoreComplete();
                VideoListResponse response = GsonUtil.fromJson(object.toString(), VideoListResponse.class);
                // When J_return is false, the list, the page and the load-more state are left as
                // they were.
                if (response.J_return) {
                    LogUtil2.debug("jzj", "==J_return==");

                    if (isLoadMore) {
                        dataList.addAll(response.J_data);
                    } else {
                        dataList.clear();
                        dataList.addAll(response.J_data);
                    }
                    adapter.setNewData(dataList);
                    // A page shorter than 20 items is taken as the last one: 20 items keep
                    // load-more on, 7 items turn it off until a refresh turns it back on.
                    if (response.J_data.size() < 20) {
                        adapter.setEnableLoadMore(false);
                    } else {
                        adapter.setEnableLoadMore(true);
                    }
                    adapter.notifyDataSetChanged();
                    if(adapter.getData().size() == 0){
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    LogUtil2.debug("jzj", "notifyDataSetChanged");

                } else {

                    LogUtil2.debug("jzj", "null_notifyDataSetChanged");
                }
                logChildCount();

                LogUtil2.debug("jzj", "stopOtherVideoPlay");
            }
        });
    }

    /**
     * Called from onCreateView once rootView is inflated; it has to run before onActivityCreated,
     * whose first loadData uses refreshLayout and adapter.
     */
    private void initViews() {

        emptyView = rootView.findViewById(R.id.emptyView);
        refreshLayout = rootView.findViewById(R.id.swipelayout);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        adapter = new DymicInfoAdapter(dataList);
        adapter.setCallback(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        SpacesItemDecoration spacesItemDecoration;
        spacesItemDecoration = new SpacesItemDecoration(2, 2);
        recyclerView.addItemDecoration(spacesItemDecoration);
        recyclerView.setAdapter(adapter);
        // Registers this fragment's onLoadMoreRequested as the callback for when the list scrolls
        // to its footer.
        adapter.setOnLoadMoreListener(this, recyclerView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh starts over from page 0 and turns load-more back on, since a short
                // last page may have turned it off.
                page = 0;
                adapter.setEnableLoadMore(true);
                loadData(page, false);
            }
        });
    }

    /**
     * The title is stored as a serializable argument under "value" and read back in
     * onActivityCreated to choose the address.
     */
    public static DynamicFragment newInstance(TopicTitle topicTitle) {
        DynamicFragment fragment = new DynamicFragment();
        Bundle args = new Bundle();
        args.putSerializable("value", topicTitle);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.view_pull_load_list, null);
        initViews();
        return rootView;
    }

    private void logChildCount() {
        Log.i("aa", recyclerView.getChildCount() + "mRecyclerView.getChildCount()");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Depends on the fragment having been made through newInstance, which stores the title
        // under "value".
        TopicTitle topicTitle = (TopicTitle) getArguments().getSerializable("value");
        String openId = PrefsUtil.getInstance(getActivity()).getString("OpenId");

        // Types -2, 0 to 2 and -1 each select a request form; for types 0 to 2 on the user's own
        // items, the title's openId is used instead of the stored OpenId; any other type gets a
        // request without a type parameter.
        switch (topicTitle.type) {

            case -2:
                baseUrl = "https://app.example/egpull/Service_TestData.php?userid=" + openId + "&page=";
                break;
            case 0:
            case 1:
            case 2:
                if (topicTitle.isSelf) {
                    baseUrl = "https://app.example/egpull/getUserResData.php?type=" + topicTitle.type + "&userid=" + topicTitle.openId + "&page=";

                } else {
                    baseUrl = "https://app.example/egpull/Service_HotData.php?userid=" + openId + "&type=" + topicTitle.type + "&page=";
                }
                break;
            case -1:
                baseUrl = "https://app.example/egpull/Service_HotData.php?userid=" + openId + "&type=-1" + "&page=";
                break;
            default:
                baseUrl = "https://app.example/egpull/Service_HotData.php?userid=" + openId + "&page=";


        }
        loadData(page, false);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request, and loadData lowers it again if the request
        // cannot be made or fails.
        page++;
        loadData(page, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any playing video when the fragment leaves the screen.
        VideoPlayerManager.getInstance().release();
    }
}
