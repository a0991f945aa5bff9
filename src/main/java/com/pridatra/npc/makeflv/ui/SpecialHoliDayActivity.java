/*
 * The holiday's name serves twice, as the action bar title and as the type sent to the server.
 * onCreate puts an empty EmojeAdapter on screen first. Then, if a holiday came in, loadRecords
 * fetches its records and replaces the adapter's data. A reply without a true flag and data, a
 * failure and a network error each show a toast and leave the list as it was.
 */
package com.pridatra.npc.makeflv.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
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
 * One holiday of the holiday menu (SpecialView), handed in under "INTENTKEY_MARK": its emoji
 * records, the list of the type named by the holiday, in EmojeAdapter, whose records open
 * MadeEmojeActivity.
 */
public class SpecialHoliDayActivity extends AppCompatActivity {

    private EmojeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_holiday);
        MediaRecord holiday = (MediaRecord) getIntent().getSerializableExtra("INTENTKEY_MARK");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // A missing holiday gives an empty title instead of a crash.
        actionBar.setTitle(holiday == null ? "" : holiday.name);

        RecyclerView recyclerView = findViewById(R.id.emojeList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EmojeAdapter(new ArrayList<MediaRecord>(), this);
        recyclerView.setAdapter(adapter);
        // A tap on the menu before it has loaded hands in no holiday: the list stays empty.
        if (holiday != null) {
            loadRecords(holiday.name);
        }
    }

    private void loadRecords(String type) {
        // Asks for the first page, 20 records, of the given type, with the name placed in single
        // quotes in the query.
        String url = "http://app.example/OldCode/getegpullTypeEmoje.php?page=0&size=20&type='" + type + "'";
        HttpHelper.get(this, url, new BackListener() {
            @Override
            public void onBackListenerSuceesse(Object result) {
                // The reply text is parsed into an EmojeResponse on each success.
                EmojeResponse response = new Gson().fromJson(result.toString(), EmojeResponse.class);
                // Data replaces the list only when J_return is true and J_data exists; otherwise
                // parse_getdata_not is shown and the list keeps what it had.
                if (response.J_return && response.J_data != null) {
                    adapter.setNewData(response.J_data);
                } else {
                    ToastUtil.showToast(SpecialHoliDayActivity.this, R.string.parse_getdata_not);
                }
            }

            @Override
            public void onBackListenerFailer(Object result) {
                // A failed request shows the general network error text, not the result it
                // carries.
                ToastUtil.showToast(SpecialHoliDayActivity.this, R.string.un_net_err);
            }

            @Override
            public void onBackListenerSafeNetError(Object result) {
                // A network error's own message is shown as it comes.
                ToastUtil.showToast(SpecialHoliDayActivity.this, result.toString());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
