/*
 * Nothing loads until sreach_go is clicked. onClick trims the typed word, ignores it when empty,
 * and asks the same endpoint as the holiday screen with the word as the type. A true reply with
 * records replaces the list; any other reply empties it and shows the nodata toast, so an earlier
 * search's results don't linger. Failures show the message passed back.
 */
package com.pridatra.npc.makeflv.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.EmojeAdapter;
import com.pridatra.npc.makeflv.db.EmojeResponse;
import com.pridatra.npc.makeflv.db.MediaRecord;
import com.pridatra.npc.makeflv.util.BackListener;
import com.pridatra.npc.makeflv.util.HttpHelper;
import com.pridatra.npc.makeflv.util.ToastUtil;

import java.util.ArrayList;

/**
 * Emoji search: the records that the category list gives for the word typed, in EmojeAdapter,
 * whose rows open MadeEmojeActivity.
 */
public class SreachEmojeActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText wordEdit;
    private EmojeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sreach_emoje);
        getSupportActionBar().setTitle(R.string.title_sreach);
        wordEdit = findViewById(R.id.sreach_edit);
        RecyclerView recyclerView = findViewById(R.id.sreach_list);
        adapter = new EmojeAdapter(new ArrayList<MediaRecord>(), this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.sreach_go).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming first means a word of only spaces counts as empty and sends no request.
        String word = wordEdit.getText().toString().trim();
        if (word.isEmpty()) {
            return;
        }
        // The first page, 20 records, for the typed word.
        String url = "http://app.example/OldCode/getegpullTypeEmoje.php?page=0&size=20&type='" + word + "'";
        HttpHelper.get(this, url, new BackListener() {
            @Override
            public void onBackListenerSuceesse(Object json) {
                EmojeResponse msg = new Gson().fromJson(json.toString(), EmojeResponse.class);
                // J_return is checked first, so a false reply goes to the empty branch before
                // J_data is looked at; a true reply with no records goes there too.
                if (msg.J_return && !msg.J_data.isEmpty()) {
                    adapter.setNewData(msg.J_data);
                } else {
                    // Clears earlier results so the toast isn't shown over a stale list.
                    adapter.setNewData(new ArrayList<MediaRecord>());
                    ToastUtil.showToast(SreachEmojeActivity.this, R.string.nodata);
                }
            }

            @Override
            public void onBackListenerFailer(Object object) {
                ToastUtil.showToast(SreachEmojeActivity.this, object.toString());
            }

            @Override
            public void onBackListenerSafeNetError(Object object) {
                ToastUtil.showToast(SreachEmojeActivity.this, object.toString());
            }
        });
    }
}
