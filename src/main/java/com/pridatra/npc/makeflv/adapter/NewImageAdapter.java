/*
 * Shows ImagePathItem thumbnails as cards. Tapping any card opens ScaleImageActivity with the
 * whole data list, and a long press opens a context menu. Each card carries its item as tag, but
 * the click handler sends the full list rather than that item.
 */
package com.pridatra.npc.makeflv.adapter;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ImagePathItem;
import com.pridatra.npc.makeflv.ui.ScaleImageActivity;

import java.util.ArrayList;
import java.util.List;

public class NewImageAdapter extends BaseQuickAdapter<ImagePathItem, BaseViewHolder> implements View.OnCreateContextMenuListener, View.OnClickListener {

    public NewImageAdapter(@Nullable List<ImagePathItem> data) {
        super(R.layout.item_new_image,data);
    }
    @Override
    protected void convert(@NonNull BaseViewHolder holder, ImagePathItem item) {
        ImageView image = holder.getView(R.id.face_image);
        CardView container = holder.getView(R.id.image_card);

        Glide.with(mContext).load(item.path).into(image);
        container.setTag(item);
        container.setOnClickListener(this);
        container.setOnCreateContextMenuListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.image_card){
            Intent i = new Intent();
            // The data list is cast to ArrayList so it can travel as a serializable extra, and the
            // cast throws if the adapter was given another List type. No start index is sent, so
            // the viewer is not told which card was tapped.
            i.putExtra("name",(ArrayList<ImagePathItem>)getData());
            i.setClass(mContext,ScaleImageActivity.class);
            mContext.startActivity(i);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        // Only the header title is set; this listener adds no menu items.
        contextMenu.setHeaderTitle("操作");
    }
}
