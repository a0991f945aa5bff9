/*
 * Binds a list of ImageSelectItem rows to thumbnails and handles taps and long presses on each
 * row. Each row's container view carries its item as a tag, and both the click handler and the
 * context-menu handler read it back from there. The mode field decides what a tap does: either
 * return the item to the calling screen or open it in a player.
 */
package com.pridatra.npc.makeflv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ImageSelectItem;
import com.pridatra.npc.makeflv.ui.VideoViewActivity;

import java.util.List;

public class AudioAdapter extends BaseQuickAdapter<ImageSelectItem, BaseViewHolder> implements View.OnClickListener,
        View.OnCreateContextMenuListener {


    /**
     * Set through setMode before any taps happen. A value of 1 means picker behaviour; any other
     * value, including the default 0, means playback.
     */
    int mode;
    public void setMode(int mode) {
        this.mode = mode;
    }

    public AudioAdapter(@Nullable List<ImageSelectItem> data) {
        super(R.layout.item_audio_select, data);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, ImageSelectItem o) {
        ImageView image=baseViewHolder.getView(R.id.image);
        // The thumbnail is loaded from imagepath, while playback uses path, and the two fields can
        // differ.
        Glide.with(mContext).load(o.imagepath).into(image);
        View container=baseViewHolder.getView(R.id.container);
        container.setTag(o);
        container.setOnClickListener(this);
        container.setOnCreateContextMenuListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.container:
                ImageSelectItem item = (ImageSelectItem) v.getTag();
                // Picker mode needs mContext to be an Activity, because it is cast in order to set
                // the result and finish.
                if(mode==1){
                    Intent data = new Intent();
                    data.putExtra("INTENTKEY_VALUE", item);
                    ((Activity)mContext).setResult(Activity.RESULT_OK, data);
                    ((Activity)mContext).finish();
                }else{
                    Intent intent=new Intent();
                    intent.putExtra("name",item.path);
                    intent.setClass(mContext, VideoViewActivity.class);
                    mContext.startActivity(intent);
                }

                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("操作");
        // The pressed view is attached as each menu item's action view, so the selection handler
        // can recover the row and, through its tag, the item.
        menu.add(0, R.id.button_delete, 0, R.string.delete).setActionView(v);
        menu.add(0, R.id.preview_menu_share_wechat, 0, R.string.share_str).setActionView(v);
    }

}
