package com.pridatra.npc.makeflv.ui;

import android.view.View;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.TemplateEntity;

/**
 * The template camera with one template, the TemplateEntity handed in under "name", over the
 * preview in place of the template list; a shot goes to PreVeiwActivity as the template camera's
 * does.
 */
public class MoreShotCamreaActivity extends StaticEmojeCamreaActivity {

    @Override
    void initRecycler() {
        findViewById(R.id.select_l_view).setVisibility(View.GONE);
        currentRes = (TemplateEntity) getIntent().getSerializableExtra("name");
        playSvga(currentRes.imgName.arr.get(0).imgPath);
    }
}
