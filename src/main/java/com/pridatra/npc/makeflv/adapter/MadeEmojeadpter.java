/*
 * Binds frame images into grid rows and loads each one with Glide, caching all disk data. setMode
 * and setRecord pick the image source and should be called before binding. In mode 1 the row's
 * string is loaded as given. Any other mode ignores that string and builds a numbered path from
 * the record instead.
 */
package com.pridatra.npc.makeflv.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.db.MediaRecord;

import java.util.List;

public class MadeEmojeadpter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int position;
    MediaRecord record;
    int mode;
    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {

        ImageView image = helper.getView(R.id.made_frame_image);
        LinearLayout root = helper.getView(R.id.made_frame_root);
        if (mode == 1){
            Glide.with(mContext).load(item).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);

        }else {
            try {
                // Row paths are numbered from 1. The row at adapter position 0 loads
                // master_path_tag + "1", and position 4 loads master_path_tag + "5". With a null
                // record this line throws, and the catch below only logs it, so the row stays
                // without an image.
                String path = record.master_path_tag + (helper.getAdapterPosition() + 1);
                Glide.with(image).load(path).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    public void setRecord(MediaRecord record) {
        this.record = record;
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    public MadeEmojeadpter(@Nullable List<String> data) {
        super(R.layout.item_made_frame,data);
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
