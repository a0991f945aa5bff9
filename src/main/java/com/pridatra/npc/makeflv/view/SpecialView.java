/*
 * Shows a holiday icon: the constructor inflates the layout, wires the icon's click and starts an
 * HTTP request for the holiday menu. On success the first record's icon is loaded with Glide and
 * the record is kept. A tap on the icon opens SpecialHoliDayActivity with that record as the
 * INTENTKEY_MARK extra.
 */
package com.pridatra.npc.makeflv.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.db.EmojeResponse;
import com.pridatra.npc.makeflv.db.MediaRecord;
import com.pridatra.npc.makeflv.ui.SpecialHoliDayActivity;
import com.pridatra.npc.makeflv.util.BackListener;
import com.pridatra.npc.makeflv.util.HttpHelper;
import com.pridatra.npc.makeflv.util.ToastUtil;

import java.util.List;
import java.util.Timer;

public class SpecialView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private ImageView iconView;
    View.OnClickListener clickListener;
    MediaRecord holiday;

    public SpecialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_special_holiday, this);
        bindViews();

        // The request is made once per constructed view, so each inflation fetches the menu again.
        loadHoliday("http://holiday-menu.example/OldCode/emoje_controll/getMuen_holiday.php");
    }

    Timer timer = new Timer();



    private void loadHoliday(String url){

            HttpHelper.get(getContext(), url, new BackListener() {
                @Override
                public void onBackListenerSuceesse(Object s) {
                    EmojeResponse response;
                    // Any parse problem, including a null body or a null field, is caught and
                    // printed, leaving the icon and holiday unchanged.
                    try {
                         response = new Gson().fromJson(s.toString(), EmojeResponse.class);
                        if (response.J_return) {
                            List<MediaRecord> data = response.J_data;
                            // An empty list leaves holiday null and the icon as inflated.
                            if(data.size() == 0) return;

                            Glide.with(context).load(data.get(0).icon).into(iconView);
                            holiday = data.get(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }

                // Failures and network errors are ignored, so the view keeps whatever it already
                // had.
                @Override
                public void onBackListenerFailer(Object s) {
                }

                @Override
                public void onBackListenerSafeNetError(Object s) {
                }
            });
    }
    void bindViews() {
        iconView = findViewById(R.id.iconView);
        iconView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Until a record has loaded, holiday is null and the activity still starts with a null
        // extra.
        if (id == R.id.iconView) {
            try {
                Intent intent = new Intent();
                intent.setClass(context, SpecialHoliDayActivity.class);
                intent.putExtra("INTENTKEY_MARK", holiday);
                context.startActivity(intent);

            } catch (Exception e) {
                // Any exception from building or starting the intent shows a toast instead of
                // crashing.
                ToastUtil.showToast(context,"请去应用市场下载最新版本");
                e.printStackTrace();
            }
        }

    }



    public void setOnclick(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
