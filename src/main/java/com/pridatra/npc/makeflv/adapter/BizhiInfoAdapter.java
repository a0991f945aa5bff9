/*
 * Shows TemplateEntity pictures in the shared item_bizhi layout and opens ScaleImageActivity on a
 * tap. convert tags each container with its adapter position, and onClick turns the whole data
 * list into ImagePathItem paths and passes that list along with the tapped index.
 */
package com.pridatra.npc.makeflv.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ImagePathItem;
import com.pridatra.npc.makeflv.model.TemplateEntity;
import com.pridatra.npc.makeflv.ui.ScaleImageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows use the same item_bizhi layout as BizhiAdapter and CoverAdapter: the picture, without a
 * title. A picture opens ScaleImageActivity.
 */
public class BizhiInfoAdapter extends BaseQuickAdapter<TemplateEntity, BaseViewHolder> implements View.OnClickListener {


    public BizhiInfoAdapter(@Nullable List<TemplateEntity> data) {
        super(R.layout.item_bizhi, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, TemplateEntity o) {
        // The layout's title is hidden on every bind, since this grid shows pictures only.
        baseViewHolder.getView(R.id.title).setVisibility(View.GONE);
        Glide.with(mContext).load(o.bigimage).into((ImageView) baseViewHolder.getView(R.id.imageview));
        // The Integer tag is unboxed by the (int) cast in onClick, so an item bound at position 2
        // sends from=2.
        baseViewHolder.getView(R.id.container).setTag(baseViewHolder.getAdapterPosition());
        baseViewHolder.getView(R.id.container).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The viewer pages through the whole set, opening at the tapped picture.
        ArrayList<ImagePathItem> pictures = new ArrayList<>();
        // The list follows getData order, so the index sent under "from" points at the tapped
        // picture. Tapping the third row sends from=2, and pictures.get(2) holds that row's
        // bigimage.
        for (TemplateEntity t : getData()) {
            ImagePathItem item = new ImagePathItem();
            item.path = t.bigimage;
            pictures.add(item);
        }
        Intent intent = new Intent(mContext, ScaleImageActivity.class);
        intent.putExtra("name", pictures);
        intent.putExtra("from", (int) v.getTag());
        mContext.startActivity(intent);
    }

}
