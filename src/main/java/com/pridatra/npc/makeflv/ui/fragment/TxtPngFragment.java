/*
 * Shows a horizontal strip of text-image templates fetched from a fixed list address and reports
 * the tapped one to a registered callback. onCreateView inflates the layout only once, wiring the
 * adapter before loadData so the response has an adapter to land in; later calls return the same
 * view, which onDestroyView detaches from its old parent. Each tap marks the selected position in
 * the adapter, redraws the list and hands the entity to the listener set through setListener.
 */
package com.pridatra.npc.makeflv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.BeijingAdapter;
import com.pridatra.npc.makeflv.model.TemplateEntity;
import com.pridatra.npc.makeflv.model.TemplateListResponse;
import com.pridatra.npc.makeflv.orc.ItemClickCallback;
import com.pridatra.npc.makeflv.util.BackListener;
import com.pridatra.npc.makeflv.util.HttpHelper;

import java.util.ArrayList;
import java.util.List;

public class TxtPngFragment extends Fragment {


    private RecyclerView recyclerView;
    private BeijingAdapter adapter;
    private List<TemplateEntity> data = new ArrayList<>();
    /**
     * Kept across view recreation, so the layout, adapter and fetched items live as long as the
     * fragment instance.
     */
    private View rootView;
    private ItemClickCallback listener;


    private void initAdapter() {

        data.clear();
        adapter = new BeijingAdapter(data);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Clicking records the position in the adapter so it can draw that item as selected during
        // the full redraw that follows.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TxtPngFragment.this.adapter.setSelectedPosition(position);
                // The item is taken from the adapter's current list, which setNewData in loadData
                // replaces, not from the data field.
                TemplateEntity item = TxtPngFragment.this.adapter.getData().get(position);
                TxtPngFragment.this.adapter.notifyDataSetChanged();

                // The listener is optional; until setListener is called a tap only changes the
                // selection.
                if (TxtPngFragment.this.listener != null) {
                    TxtPngFragment.this.listener.onItemClick(item);
                }
            }
        });
    }

    private void loadData() {
        String url = "http://app.example/cts/getTxtPngList.php";
        HttpHelper.get(getActivity(), url, new BackListener() {
            // Both error callbacks are empty, so a failed request leaves the strip empty with no
            // message.
            @Override
            public void onBackListenerFailer(Object obj) {

            }

            @Override
            public void onBackListenerSafeNetError(Object obj) {

            }

            @Override
            public void onBackListenerSuceesse(Object jsonobj) {
                try {
                    Gson gson = new Gson();
                    TemplateListResponse response = gson.fromJson(jsonobj.toString(), TemplateListResponse.class);

                    // The response list becomes the adapter's list; a parse error goes to the
                    // catch and is only logged.
                    adapter.setNewData(response.data);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Can be called before or after the view exists, since the click handler reads the field at
     * tap time.
     */
    public void setListener(ItemClickCallback listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, wires and loads; every later call skips straight to
        // returning the kept view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_txt_bottom, container, false);

            recyclerView = rootView.findViewById(R.id.recycle_beijing);

            // 设置管理器
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);


            initAdapter();
            loadData();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // A view can have only one parent. Detaching the kept rootView here, where the fragment
        // manager has not already taken it from its container, lets the next onCreateView return
        // it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        super.onDestroyView();
    }

}
