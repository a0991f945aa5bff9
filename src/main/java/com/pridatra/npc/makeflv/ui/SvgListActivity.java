/*
 * Shows the activity_svg_list layout with no further setup. Its onClick handler is empty, and
 * onCreate attaches it to no view.
 */
package com.pridatra.npc.makeflv.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pridatra.npc.makeflv.R;

public class SvgListActivity extends AppCompatActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_svg_list);


    }

    @Override
    public void onClick(View v) {

    }
}
