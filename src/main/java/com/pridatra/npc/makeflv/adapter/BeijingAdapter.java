/*
 * Shows background templates as a list of large images. One row is highlighted as selected by
 * comparing each row's adapter position with a stored index.
 */
package com.pridatra.npc.makeflv.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.TemplateEntity;

import java.util.List;

public class BeijingAdapter extends BaseQuickAdapter<TemplateEntity, BaseViewHolder> {
    /**
     * Starts at 0 by Java default, so the first row is highlighted until another index is set.
     */
    private int selectedPosition;
    public BeijingAdapter(@Nullable List<TemplateEntity> data) {
        super(R.layout.item_beijing, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, TemplateEntity o) {
        LinearLayout container=baseViewHolder.getView(R.id.bglayout);
        if (selectedPosition == baseViewHolder.getAdapterPosition())
        {
            container.setBackgroundResource(R.color.select_edittext_bg);
        }
        else
        {
            container.setBackgroundResource(android.R.color.transparent);
        }
        ImageView image=baseViewHolder.getView(R.id.bgimage);
        // Load failures are caught and printed, so one bad entry cannot stop the remaining rows
        // from binding.
        try {
            Glide.with(mContext).load(o.bigimage).into(image);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void setSelectedPosition(int position)
    {
        // Only the stored index changes here; the highlight moves when rows are rebound, for
        // example after the caller notifies the adapter.
        selectedPosition = position;
    }
}
