package com.pridatra.npc.makeflv.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.TemplateEntity;

import java.util.List;

/**
 * Rows use the same item_bizhi layout as BizhiAdapter and CoverAdapter. convert binds no data, so
 * each row shows the layout's own defaults.
 */
public class BizhiInfoAdapter extends BaseQuickAdapter<TemplateEntity, BaseViewHolder> implements View.OnClickListener {


    public BizhiInfoAdapter(@Nullable List<TemplateEntity> data) {
        super(R.layout.item_bizhi, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, TemplateEntity o) {

    }

    @Override
    public void onClick(View v) {
    }

}
