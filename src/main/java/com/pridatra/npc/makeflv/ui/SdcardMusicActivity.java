/*
 * Lists music files on the device from the system media store and shows them in a RecyclerView,
 * with a native ad as the list footer. onCreate sets up the status bar and action bar, then
 * setupRecyclerView asks the inner MusicScanner for the songs and hands them to the adapter.
 * MusicScanner turns each media store row into a SongItem, formatting its duration and skipping
 * files of 800000 bytes or less.
 */
package com.pridatra.npc.makeflv.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.SdcardMusicAdapter;
import com.pridatra.npc.makeflv.model.SongItem;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.NativeAdManager;

import java.util.ArrayList;
import java.util.List;

public class SdcardMusicActivity extends AppCompatActivity implements View.OnClickListener {
    private final int pageSize = 50;
    LinearLayout footerContainer;
    NativeAdManager footerLoader;
    private SdcardMusicAdapter musicAdapter;
    private RecyclerView musicList;
    private ActionBar actionBar;
    String dataUrl ="http://music-host.example/OldCode/getmusic_data.php";

    class MusicScanner {

        /**
         * Turns milliseconds into m:ss. For example, 125000 gives seconds 125 % 60 = 5 and minutes
         * 2, so the result is "2:05". Minutes are not wrapped into hours.
         */
        String formatDuration(int ms) {
            int seconds = ms / 1000 % 60;
            int minutes = ms / 1000 / 60;
            if (seconds < 10) {
                return minutes + ":" + "0" + seconds;
            }
            return minutes + ":" + seconds;
        }


        /**
         * Queries every column for rows whose IS_MUSIC flag is non-zero. A null cursor gives an
         * empty list, and the cursor is closed after all rows are read.
         */
        public List< SongItem > queryLocalMusic(Context context) {
            List< SongItem > result=new ArrayList< SongItem >();
            // 游标 所有的媒体库
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0", null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SongItem song = new SongItem();
                    song.song = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
                    song.singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                    song.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                    song.duration = formatDuration(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION)));
                    song.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));
                    if(song.size>800000l){//只要大于800000字节的
                        // A display name with a dash is split into singer and title, and only the
                        // first two parts are used. "A-B.mp3" gives singer "A" and song "B.mp3",
                        // and "A-B-C" gives singer "A" and song "B".
                        if(song.song.contains("-")){
                            String[] parts=song.song.split("-");
                            song.singer=parts[0];
                            song.song=parts[1];
                        }
                        result.add(song);
                    }
                }
                cursor.close();
            }
            return result;
        }
    }

    private void setupRecyclerView() {
        musicList = findViewById(R.id.musiclist);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        musicList.setLayoutManager(llm);
        ArrayList<SongItem> musics = new ArrayList<SongItem>();
        // The adapter starts with an empty list and is then filled with the scanned songs through
        // setNewData.
        musicAdapter = new SdcardMusicAdapter(musics);
        MusicScanner scaner=new MusicScanner();
        List< SongItem > list= scaner.queryLocalMusic(this);
        musicAdapter.setNewData(list);
        musicList.setAdapter(musicAdapter);
        musicAdapter.notifyDataSetChanged();
        // The footer is inflated without a parent, and the ad for position adPosId9 is loaded into
        // its container before the view is added to the adapter.
        View footer = getLayoutInflater().inflate(R.layout.include_footer, null);
        footerContainer = footer.findViewById(R.id.footerContainer);
        footerLoader = new NativeAdManager();
        footerLoader.showAd(this, footerContainer,AdManager.adPosId9);
        musicAdapter.addFooterView(footer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar();
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("本地音乐");
        setContentView(R.layout.activity_sdcard_music);
        setupRecyclerView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen directly and reports the event as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("InlinedApi")
    public void setLightStatusBar() {
        View decorView = getWindow().getDecorView();
        // Replaces all system UI flags with only LIGHT_STATUS_BAR, which draws dark status bar
        // icons. This flag is from API 23, hence the InlinedApi suppression.
        int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);
    }
}
