/*
 * Shows one section of emoji records as a vertical, paged list. newInstance stores the section
 * type in the arguments, onCreateView binds an adapter with a load-more listener, and
 * onActivityCreated reads the type and requests page 0. Each parsed response advances the
 * pageIndex field, so a load-more request asks for the next page. Page 0 replaces the data and
 * inserts an ad placeholder; later pages are appended. Load-more stays enabled only while pages
 * come back full.
 */
package com.pridatra.npc.makeflv.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.EmojeAdapter;
import com.pridatra.npc.makeflv.db.MediaRecord;
import com.pridatra.npc.makeflv.db.EmojeResponse;
import com.pridatra.npc.makeflv.util.BackListener;
import com.pridatra.npc.makeflv.util.CacheUtil;
import com.pridatra.npc.makeflv.util.HttpHelper;
import com.pridatra.npc.makeflv.util.PrefsUtil;
import com.pridatra.npc.makeflv.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class EmojeFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener{
    private RecyclerView recyclerView;
    private String sectionType;
    private EmojeAdapter adapter;
    View rootView;
           /**
            * Built per section in requestEmojis; it is the key for both the request timestamp in
            * preferences and the cached JSON.
            */
           String cacheKey = "";
    /**
     * Next page to request; it is set to 0 when the activity is created and advanced after each
     * parsed response.
     */
    private int pageIndex=0;
    private void initRecycler(){
        recyclerView = rootView.findViewById(R.id.recyclerView);

            LinearLayoutManager mediaLinearLayoutManager = new LinearLayoutManager(getActivity());
            mediaLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(mediaLinearLayoutManager);
            adapter = new EmojeAdapter(emojiList,getActivity());
            recyclerView.setAdapter(adapter);
            // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
            adapter.setOnLoadMoreListener(this,recyclerView);//设置加载更多监听
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The section type is set by newInstance. Each new view's adapter starts empty, so its
        // first load uses page 0.
        sectionType = getArguments().getString("section_number");
        pageIndex = 0;
        loadSection(sectionType);
    }

    private void loadSection(String sectionType) {
        requestEmojis(pageIndex,sectionType);
    }

    private List<MediaRecord> emojiList = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_main_emoj, null);
        initRecycler( );
        return rootView;
    }
    public static EmojeFragment newInstance( String emojeType) {
        EmojeFragment fragment = new EmojeFragment();
        Bundle args = new Bundle();
        args.putString("section_number", emojeType);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Asks for one page of 20 records of the given type, and stores the request time under
     * cacheKey before sending.
     */
    public void requestEmojis(int pageIndex,String sectionType) {
        cacheKey = "" + EmojeFragment.class.getName() + "_Http_" + sectionType;
        PrefsUtil.getInstance(getActivity()).putLong(cacheKey, System.currentTimeMillis());
        String emojeUrl ="http://app.example/OldCode/getegpullTypeEmoje.php?page="+pageIndex+"&size=20&type='"+sectionType+"'";

        HttpHelper.get(getActivity(),emojeUrl,new BackListener() {
            @Override
            public void onBackListenerSuceesse(final Object json) {
                Log.i("aa",  "path===" +json);
                try {
                    EmojeResponse msg = new Gson().fromJson(json.toString(), EmojeResponse.class);

                    // Inside this callback, a bare pageIndex means the method parameter, the page
                    // that was requested, not the field. Only this qualified form advances the
                    // field. Example: a request for page 0 sets the field to 1, while the check
                    // below still sees 0.
                    EmojeFragment.this.pageIndex++;
                    if (msg.J_return) {

                        CacheUtil.saveCache(App.getTempFilePath(getActivity()), json.toString(), EmojeFragment.this.cacheKey);//缓存数据
                        if (pageIndex == 0) {

                            MediaRecord adPlaceholder = new MediaRecord();
                            adPlaceholder.isAdview = true;
                            // An ad placeholder is inserted as the seventh row, or last on a
                            // shorter page.
                            msg.J_data.add(Math.min(6, msg.J_data.size()), adPlaceholder);
                            adapter.setNewData(msg.J_data);

                        } else {
                            // Later pages are appended to the adapter's current list, which
                            // already holds the placeholder from page 0.
                            List<MediaRecord> oldList = adapter.getData();
                            oldList.addAll(msg.J_data);
                            adapter.setNewData(oldList);
                        }
                        adapter.notifyDataSetChanged();
                        try {
                            // A short page marks the end: 20 matches size=20 in the request, so a
                            // page of 13 rows turns load-more off.
                            if (msg.J_data.size() < 20)
                                adapter.setEnableLoadMore(false);
                            else adapter.setEnableLoadMore(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(getActivity(), R.string.nodata);
                        }
                    } else ToastUtil.showToast(getActivity(), R.string.nodata);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onBackListenerFailer(Object object) {
                    // Network failures only show the listener's message as a toast; pageIndex is
                    // not advanced, so the same page is requested again.
                    ToastUtil.showToast(getActivity(), object.toString());
            }

            @Override
            public void onBackListenerSafeNetError(Object object) {
                  ToastUtil.showToast(getActivity(), object.toString());
            }
        });
    }
    @Override
    public void onLoadMoreRequested() {
        // Uses the field, so it asks for the page after the last one parsed.
        requestEmojis(pageIndex,sectionType);
    }


}
