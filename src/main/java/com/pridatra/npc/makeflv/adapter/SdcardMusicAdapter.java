/*
 * Lists songs found on the device, each showing "song--singer" and its duration. The preview
 * button starts PlayerService with the song's path. Tapping the row returns a MediaRecord holding
 * the path and the length in seconds as result code 1, then finishes the activity. A Handler
 * offers the same way back for a message whose obj is a file path, with a fixed length of "20".
 * The adapter's context must be an Activity.
 */
package com.pridatra.npc.makeflv.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.pridatra.npc.makeflv.model.SongItem;
import com.pridatra.npc.makeflv.ui.PlayerService;
import com.pridatra.npc.makeflv.ui.multi_image_selector.dialog.LoadingDialog;

import java.util.List;

public class SdcardMusicAdapter extends BaseQuickAdapter<SongItem, BaseViewHolder> implements View.OnClickListener {
    public SdcardMusicAdapter(@Nullable List<SongItem> data) {
        super(R.layout.item_audiolist, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SongItem item) {

        ImageView night = helper.getView(R.id.night);
        RelativeLayout container = helper.getView(R.id.music_item);
        TextView display_name = helper.getView(R.id.display_name);
        TextView duration = helper.getView(R.id.duration);
        // Both views carry the same SongItem, so one onClick can handle either tap.
        night.setTag(item);
        night.setOnClickListener(this);
        container.setTag(item);
        container.setOnClickListener(this);

        display_name.setText(item.song + "--" + item.singer);
        duration.setText("时长：" + item.duration + "''");


    }


    /**
     * Uses the Looper of the thread that created the adapter. When a message arrives it dismisses
     * the loading dialog and returns msg.obj's string as the music path, using result code 1 just
     * as a row tap does.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismiss();
            MediaRecord record = new MediaRecord();
            record.musicpath = msg.obj.toString();
            record.time_size = "20";

            Intent intent = new Intent();
            intent.putExtra("name", record);
            ((Activity) mContext).setResult(1, intent);
            ((Activity) mContext).finish();
        }
    };


    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        Intent intent = new Intent();

        SongItem mBean = (SongItem) v.getTag();
        switch (v.getId()) {
            case R.id.night:
                Log.i("aa", "file===,mBean.path========" + mBean.path);
                // The service receives the path under "url" and 0 under "MSG".
                intent.putExtra("url", mBean.path);
                intent.putExtra("MSG", 0);
                intent.setClass(mContext, PlayerService.class);
                mContext.startService(intent);

                break;

            case R.id.music_item:

                // time_size is the song's length in whole seconds, from its "m:ss" duration.
                MediaRecord record = new MediaRecord();
                record.musicpath = mBean.path;
                // The duration must have two numeric parts split by a colon. For example, "3:25"
                // gives 3 × 60 + 25 = 205. Anything after a second colon is ignored, and a
                // non-numeric part throws NumberFormatException.
                String[] length = mBean.duration.split(":");
                record.time_size = String.valueOf(Integer.parseInt(length[0]) * 60 + Integer.parseInt(length[1]));

                intent.putExtra("name", record);
                ((Activity) mContext).setResult(1, intent);
                ((Activity) mContext).finish();


                // Result code 1 is not Activity.RESULT_OK (which is -1), so the caller has to
                // check for 1.
                break;


        }


    }

}
