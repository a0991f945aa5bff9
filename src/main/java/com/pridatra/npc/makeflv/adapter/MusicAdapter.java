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
import com.pridatra.npc.makeflv.db.MediaRecord;
import com.pridatra.npc.makeflv.ui.PlayerService;
import com.pridatra.npc.makeflv.util.AdManager;

import java.util.List;

public class MusicAdapter extends BaseQuickAdapter<MediaRecord, BaseViewHolder> implements View.OnClickListener {
    public MusicAdapter(@Nullable List<MediaRecord> data) {
        super(2131493003,data);
    }

    /**
     * A from value of 1 plays the url through PlayerService with MSG 0. Any other value returns
     * the record with result code 1 and closes the host, which must be an Activity.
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
        final ImageView imageSelected = helper.getView(2131296683);
        RelativeLayout container = helper.getView(2131296272);
        TextView label = helper.getView(2131296652);
        TextView lengText = helper.getView(2131296776);
        // Both views carry the record as tag, so onClick recovers it without a position lookup.
        imageSelected.setTag(item);
        imageSelected.setOnClickListener(this);
        container.setTag(item);
        container.setOnClickListener(this);
        label.setText(item.name);
        lengText.setText("时长："+ item.time_size+"''");
    }

    @Override
    public void onClick(View view) {
        MediaRecord record = (MediaRecord) view.getTag();
        String name = AdManager.getLastSegment(record.musicpath);
        int id = view.getId();
        // Tapping the row returns the track to the caller; tapping the icon plays it instead.
        if (id == 2131296272){
            playOrSelect(record,record.musicpath,name,0);
        }
        else if (id == 2131296683){
            playOrSelect(record,record.musicpath,name,1);
        }
    }
}
