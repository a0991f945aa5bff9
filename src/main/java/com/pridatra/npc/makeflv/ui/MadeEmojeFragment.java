/*
 * Lists the images for one subject from the local database in a RecyclerView and reports the
 * tapped row to a listener. Each time the view is created, loadEmojis queries the rows matching
 * subjectId and builds a fresh adapter over their image values. It also wires clicks to highlight
 * the tapped position and pass that row's ContentValues along with pageType. The root view is kept
 * when the view is recreated, and it is detached from its parent on destroy so it can be attached
 * again.
 */
package com.pridatra.npc.makeflv.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.MadeEmojeadpter;
import com.pridatra.npc.makeflv.db.DbHelper;
import com.pridatra.npc.makeflv.view.ContentValuesCallback;

import java.util.ArrayList;
import java.util.List;

public class MadeEmojeFragment extends Fragment {

    private ContentValuesCallback selectListener;
    private int                   subjectId;
    private MadeEmojeadpter       adapter;
    private View rootView;
    private int pageType = 1;
    private RecyclerView recyclerView;

    private void loadEmojis(int subjectId) {
        Log.i("aa", "aa==" + subjectId);
        String sql = "select * from db_table_name_subject where id = '" + subjectId + "'";
        Log.i("aa", sql + "<<<<<<sql");
        Cursor rawQuery = DbHelper.getDatabase(getActivity()).rawQuery(sql, null);
        List<ContentValues> list = DbHelper.getInstance(getActivity()).cursorToList(rawQuery);
        // One entry per row: its picture, loaded from the "image" value itself (mode 1).
        List<String> images = new ArrayList<String>();
        for (ContentValues row : list) images.add(row.getAsString("image"));
        adapter = new MadeEmojeadpter(images);
        adapter.setMode(1);

        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

                // Records the tapped position and redraws so the adapter can mark it; because the
                // adapter was built from list in the same order, index i maps back to that image's
                // row.
                adapter.setPosition(i);
                adapter.notifyDataSetChanged();

                if (selectListener != null) selectListener.handle(list.get(i), pageType);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation and the view lookup happen only on the first call; later calls reuse rootView
        // but still reload the data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.piture_made_vid, container, false);

            recyclerView = rootView.findViewById(R.id.conten_view);

            loadEmojis(subjectId);
        } else loadEmojis(subjectId);

        return rootView;
    }

    @Override
    public void onDestroyView() {

        // Detaching lets the kept rootView be returned again from onCreateView without it already
        // having a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        parent.removeView(rootView);
        super.onDestroyView();
    }
}
