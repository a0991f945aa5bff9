/*
 * Lists MediaRecord music entries with their name and duration, and routes every tap through one
 * click listener to playOrSelect. Tapping the row returns the record to the calling activity and
 * closes it. Tapping the play icon asks PlayerService to play the track's musicpath. mContext is
 * cast to Activity, so the adapter must be bound inside an activity.
 */
package com.pridatra.npc.makeflv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.db.MediaRecord;
import com.pridatra.npc.makeflv.ui.PlayerService;
import com.pridatra.npc.makeflv.util.AdManager;

import java.util.List;

public class MusicAdapter extends BaseQuickAdapter<MediaRecord, BaseViewHolder> implements View.OnClickListener {
    public MusicAdapter(@Nullable List<MediaRecord> data) {
        super(R.layout.item_music,data);
    }

    /**
     * A from value of 1 means preview: the url goes to PlayerService with MSG 0. Any other value
     * means pick: the record is put in the result under "name" with result code 1, and the
     * activity finishes.
     */
    private void playOrSelect(MediaRecord record,String url,String name,int from) {
        Intent intent = new Intent();
        if (from !=1){
            intent.putExtra("name", record);
            ((Activity)mContext).setResult(1, intent);
            ((Activity)mContext).finish();
        }
        else {
            intent.putExtra("url",url);
            intent.putExtra("MSG",0);
            intent.setClass(mContext, PlayerService.class);
            mContext.startService(intent);
        }

    }
    @Override
    protected void convert(@NonNull BaseViewHolder helper, MediaRecord item) {
        final ImageView playButton = helper.getView(R.id.play_music);
        RelativeLayout container = helper.getView(R.id.music_item);
        TextView label = helper.getView(R.id.music_name);
        TextView lengthText = helper.getView(R.id.music_length);
        playButton.setTag(item);
        playButton.setOnClickListener(this);
        container.setTag(item);
        container.setOnClickListener(this);
        label.setText(item.name);
        lengthText.setText("时长："+ item.time_size+"''");
    }

    @Override
    public void onClick(View view) {
        // Both clickable views carry their MediaRecord as tag, set in convert, so the record can
        // be read back from the tapped view alone.
        MediaRecord record = (MediaRecord) view.getTag();
        String name = AdManager.getLastSegment(record.musicpath);
        int id = view.getId();
        if (id == R.id.music_item){
            playOrSelect(record,record.musicpath,name,0);
        }
        else if (id == R.id.play_music){
            playOrSelect(record,record.musicpath,name,1);
        }
    }
}
