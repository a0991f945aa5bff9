/*
 * Shows a grid of recorded videos, using each MediaRecord's imagepath as the thumbnail. Tapping a
 * thumbnail opens VideoViewActivity with only the record's videopath, passed under "name".
 */
package com.pridatra.npc.makeflv.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.db.MediaRecord;
import com.pridatra.npc.makeflv.ui.VideoViewActivity;

import java.util.List;

public class VideoAdapter extends BaseQuickAdapter<MediaRecord, BaseViewHolder> implements View.OnClickListener {
    public VideoAdapter(@Nullable List<MediaRecord> data) {
        super(R.layout.item_vrecord, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MediaRecord item) {

        ImageView imageView = helper.getView(R.id.imageView);

        try {
            // DiskCacheStrategy.ALL keeps both the source image and the decoded thumbnail in
            // Glide's disk cache. If the Glide call throws, the error is printed and the click
            // binding below still runs.
            Glide.with(mContext).load(item.imagepath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The record is kept on the thumbnail view so that onClick can get it back without a
        // position lookup.
        imageView.setTag(item);
        imageView.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imageView:

                MediaRecord record = (MediaRecord) v.getTag();

                Intent intent = new Intent();
                intent.putExtra("name", record.videopath);
                intent.setClass(mContext, VideoViewActivity.class);
                mContext.startActivity(intent);


                break;

        }


    }


}
