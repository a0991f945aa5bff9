/*
 * Every control is filled from PrefsUtil when the screen opens and writes back on each change, so
 * leaving the screen saves nothing more. The two switches share bindFlag, which keeps a switch's
 * state as the presence of its key: checking stores it with saveFlag, and unchecking removes it.
 * The radio group turns button ids into mode numbers by their place in VIDEO_MODES.
 */
package com.pridatra.npc.makeflv.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.util.PrefsUtil;

/**
 * The makers' settings: the face maker's MP4 button ("mp4_face") and sketch effect ("flag_face"),
 * and the camera's frame shape ("Video_Mode_Key": 0 is 2:3, 1 is 3:4, 2 is 9:16).
 */
public class SettingActivity extends AppCompatActivity {
    /**
     * The index of each id is the mode number stored under Video_Mode_Key, so the ids must stay in
     * the order 0, 1, 2.
     */
    private static final int[] VIDEO_MODES = {R.id.video_mode_0, R.id.video_mode_1, R.id.video_mode_2};

    private void bindFlag(int switchId, final String key) {
        Switch flagSwitch = findViewById(switchId);
        // The saved state is set before the listener is attached, so restoring it triggers no
        // write.
        flagSwitch.setChecked(PrefsUtil.getInstance(this).getBoolean(key));
        flagSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsUtil.getInstance(SettingActivity.this).saveFlag(key);
                } else {
                    PrefsUtil.getInstance(SettingActivity.this).remove(key);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.setting);
        bindFlag(R.id.switch_mp4_face, "mp4_face");
        bindFlag(R.id.switch_flag_face, "flag_face");
        RadioGroup videoMode = findViewById(R.id.video_mode);
        // The stored int indexes VIDEO_MODES directly and must be 0 to 2: a stored 2 checks
        // video_mode_2. This runs before the listener is set, so restoring the mode writes
        // nothing.
        videoMode.check(VIDEO_MODES[PrefsUtil.getInstance(this).getInt("Video_Mode_Key")]);
        videoMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the position of the checked id: checking video_mode_1 stores 1, and an id
                // not in the array stores nothing.
                for (int mode = 0; mode < VIDEO_MODES.length; mode++) {
                    if (VIDEO_MODES[mode] == checkedId) {
                        PrefsUtil.getInstance(SettingActivity.this).putInt("Video_Mode_Key", mode);
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
