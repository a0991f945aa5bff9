/*
 * Shows ImageSelectItem pictures in a grid, loading each path with Glide. Each cell's "readconfig"
 * view keeps its item as a tag, gets a click listener that does nothing, and builds a long-press
 * menu of share and remove entries.
 */
package com.pridatra.npc.makeflv.adapter;

import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ImageSelectItem;

import java.util.List;

public class GridAdapter extends BaseQuickAdapter<ImageSelectItem, BaseViewHolder> implements View.OnClickListener, View.OnCreateContextMenuListener {

    public GridAdapter(@Nullable List<ImageSelectItem> data) {
        super(R.layout.item_image_grid, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ImageSelectItem item) {
        ImageView imageView = helper.getView(R.id.image);
        View toggle = helper.getView(R.id.readconfig);

        // DiskCacheStrategy.ALL keeps both the source data and the decoded, transformed result on
        // disk, so scrolling back to a cell reloads it from cache.
        Glide.with(mContext)
                .load(item.path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);

        // The item tag, together with the action view set on each menu entry, lets the menu
        // handler find which picture was long-pressed.
        toggle.setTag(item);
        toggle.setOnClickListener(this);
        toggle.setOnCreateContextMenuListener(this);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("操作");
        // The shares and the delete that GridViewActivity handles. Each action view points at the
        // pressed cell.
        menu.add(0, R.id.share_weixin, 0, R.string.share_weixinstr).setActionView(v);
        menu.add(0, R.id.share_weixin_moments, 0, R.string.share_weixinmoumentstr).setActionView(v);
        menu.add(0, R.id.share_qzone, 0, R.string.share_zonestr).setActionView(v);
        menu.add(0, R.id.share_qq, 0, R.string.share_qqstr).setActionView(v);
        menu.add(0, R.id.menu_remove, 0, R.string.action_remove).setActionView(v);
    }

}
