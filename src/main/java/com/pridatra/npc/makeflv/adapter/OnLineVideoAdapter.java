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

/**
 * Online video cards; a tap opens VideoViewActivity with the video path.
 */
public class OnLineVideoAdapter extends BaseQuickAdapter<MediaRecord, BaseViewHolder> implements View.OnClickListener {
    public OnLineVideoAdapter(@Nullable List<MediaRecord> data) {
        super(2131493040, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MediaRecord record) {
        TextView title = holder.getView(R.id.title);
        ImageView image = holder.getView(2131296549);
        TextView name = holder.getView(2131296658);
        ImageView head = holder.getView(2131296624);
        TextView content = holder.getView(R.id.content);
        LinearLayout container_ad = holder.getView(2131296350);
        View container = holder.getView(2131296673);
        // The same drawable is placeholder and error fallback, so a missing or failed cover or
        // avatar shows the default.
        Glide.with(mContext).load(record.imagepath).
                error(2131624023).placeholder(2131624023).
                into(image);
        Glide.with(mContext).load(record.image).
                error(2131624023).placeholder(2131624023).
                into(head);
        // The record is the tag so onClick can read videopath from it.
        container.setTag(record);
        container.setOnClickListener(this);
        content.setText(record.content);
         name.setText(record.nickname);
         title.setText(record.name);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == 2131296673){
            MediaRecord record = (MediaRecord) view.getTag();
            Intent i = new Intent();
            // Only the video path string is passed, under the key "name".
            i.putExtra("name",record.videopath);
            i.setClass(mContext, VideoViewActivity.class);
            mContext.startActivity(i);
        }
    }
}
