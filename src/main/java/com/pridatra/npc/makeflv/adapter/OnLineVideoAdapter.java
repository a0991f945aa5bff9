/*
 * Lists online videos as MediaRecord rows, each with a cover, the poster's avatar and nickname, a
 * title and body text. Tapping a row opens VideoViewActivity with that record's videopath. The ad
 * container is looked up but its visibility is left as the layout defines it.
 */
package com.pridatra.npc.makeflv.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridatra.npc.makeflv.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.makeflv.db.MediaRecord;
import com.pridatra.npc.makeflv.ui.VideoViewActivity;

import java.util.List;

public class OnLineVideoAdapter extends BaseQuickAdapter<MediaRecord, BaseViewHolder> implements View.OnClickListener {
    public OnLineVideoAdapter(@Nullable List<MediaRecord> data) {
        super(R.layout.item_online_video, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MediaRecord record) {
        TextView title = holder.getView(R.id.title);
        ImageView image = holder.getView(R.id.face_image);
        TextView name = holder.getView(R.id.name);
        ImageView head = holder.getView(R.id.head);
        TextView content = holder.getView(R.id.content);
        LinearLayout container_ad = holder.getView(R.id.container_ad);
        View container = holder.getView(R.id.item_container);
        // The cover comes from imagepath and the avatar from image. Both show default_cover while
        // loading and on failure, so a missing url shows that picture instead of an empty view.
        Glide.with(mContext).load(record.imagepath).
                error(R.mipmap.default_cover).placeholder(R.mipmap.default_cover).
                into(image);
        Glide.with(mContext).load(record.image).
                error(R.mipmap.default_cover).placeholder(R.mipmap.default_cover).
                into(head);
        // The record is stored as the tag so the shared onClick can read videopath from the tapped
        // view.
        container.setTag(record);
        container.setOnClickListener(this);
        content.setText(record.content);
         name.setText(record.nickname);
         title.setText(record.name);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.item_container){
            MediaRecord record = (MediaRecord) view.getTag();
            Intent i = new Intent();
            // Only the video path string is passed, under the key "name", not the whole record.
            i.putExtra("name",record.videopath);
            i.setClass(mContext, VideoViewActivity.class);
            mContext.startActivity(i);
        }
    }
}
