/*
 * Lists ImageGroup sections, each with a title and a nested RecyclerView that shows the group's
 * images through a NewImageAdapter. Every bind builds a new inner adapter from item.imageList, so
 * a recycled row always shows the images of its current group.
 */
package com.pridatra.npc.makeflv.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.npc.makeflv.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.makeflv.model.ImageGroup;

import java.util.List;

public class NewPacePackAdapter extends BaseQuickAdapter<ImageGroup, BaseViewHolder> {
    public NewPacePackAdapter(@Nullable List<ImageGroup> data) {
        super(R.layout.item_newpacepack,data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ImageGroup item) {
        TextView title = helper.getView(R.id.title);
        LinearLayout container = helper.getView(R.id.container_ad);
        helper.getView(R.id.item_container);
        RecyclerView list = helper.getView(R.id.gridview);
        NewImageAdapter adapter = new NewImageAdapter(item.imageList);
        list.setAdapter(adapter);
        title.setText(item.title);
        // Reset first, so a recycled row that last showed the ad does not keep it; the branch
        // below then sets the final state.
        container.setVisibility(View.GONE);
        // only the item at position 3 shows the ad container
        if (helper.getAdapterPosition() == 3){
            container.setVisibility(View.VISIBLE);
        }
        else {
            container.setVisibility(View.GONE);
        }

    }
}
