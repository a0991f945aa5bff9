/*
 * Lists video templates and highlights one selected card. Each card loads its image URL with a
 * fixed query suffix appended, and shows the template's name. The card whose adapter position
 * equals selectedPosition gets the cur background color, and every other card gets transparent10.
 * A tap stores that position as the selection and, if a callback is set, passes it the
 * TemplateEntity.
 */
package com.pridatra.npc.makeflv.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.TemplateEntity;
import com.pridatra.npc.makeflv.orc.ItemClickCallback;

import java.util.List;

public class VideoResAdapter extends BaseQuickAdapter<TemplateEntity, BaseViewHolder> implements View.OnClickListener {
    /**
     * Starts at 0, so the first card is highlighted before any tap.
     */
    int selectedPosition;

    public VideoResAdapter(@Nullable List<TemplateEntity> data) {
        super(R.layout.item_vtemplate, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TemplateEntity item) {

        ImageView imageView = helper.getView(R.id.imageView);
        ImageView iconII = helper.getView(R.id.iconII);
        ImageView newiamge = helper.getView(R.id.newiamge);
        TextView title = helper.getView(R.id.title);
        LinearLayout container = helper.getView(R.id.layout_item);
        try {
            Glide.with(mContext)
                    .load(item.imgpath + "?imageView2/1/w/300/h/380")
                    .into(imageView);
            title.setText(item.name);

            // The adapter position is stored as the tag and read back in onClick to index
            // getData().
            container.setTag(helper.getAdapterPosition());
            container.setOnClickListener(this);
            iconII.setVisibility(View.GONE);

            Log.i("aa", item.imgpath + "?imageView2/1/w/300/h/380");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The highlight is decided only during binding, so a change to selectedPosition shows only
        // after the affected cards are bound again.
        if (selectedPosition == helper.getAdapterPosition()) {
            container.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cur));
        } else {
            container.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent10));
        }


    }

    ItemClickCallback listener;

    public void setListener(ItemClickCallback listener) {
        this.listener = listener;
    }

    /**
     * Only stores the index. It does not redraw anything, so the caller must notify the adapter
     * for the highlight to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.layout_item:

                int position = Integer.parseInt(v.getTag().toString());
                TemplateEntity entity = getData().get(position);

                // The selection is stored even when no listener is set.
                setSelectedPosition(position);
                if (listener != null) {

                    setSelectedPosition(position);
                    listener.onItemClick(entity);
                }


                break;

        }


    }


}
