package com.pridatra.npc.makeflv.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.TemplateEntity;

import java.util.List;

/**
 * Rows use the same item_bizhi layout as BizhiAdapter and CoverAdapter: the picture, without a
 * title.
 */
public class BizhiInfoAdapter extends BaseQuickAdapter<TemplateEntity, BaseViewHolder> implements View.OnClickListener {


    public BizhiInfoAdapter(@Nullable List<TemplateEntity> data) {
        super(R.layout.item_bizhi, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, TemplateEntity o) {
        baseViewHolder.getView(R.id.title).setVisibility(View.GONE);
        Glide.with(mContext).load(o.bigimage).into((ImageView) baseViewHolder.getView(R.id.imageview));

    }

    @Override
    public void onClick(View v) {
    }

}
