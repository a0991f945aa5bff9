/*
 * Lists camera templates with a thumbnail and a name, tints the selected row, and reports taps
 * through an ImageCallback. A tap on a row stores that row's position as the selection and hands
 * its TemplateEntity to the listener. This only happens once setListener has been called; without
 * a listener, taps change nothing.
 */
package com.pridatra.npc.makeflv.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pridatra.npc.makeflv.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.makeflv.model.TemplateEntity;
import com.pridatra.npc.makeflv.orc.ImageCallback;

import java.util.List;

public class NCamreaResAdaper extends BaseQuickAdapter<TemplateEntity, BaseViewHolder> implements View.OnClickListener{


    /**
     * Starts at 0, so the first row is drawn as selected until another index is set.
     */
    int  selectedPosition;
    ImageCallback listener ;
    public NCamreaResAdaper(@Nullable List<TemplateEntity> data) {
        super(R.layout.item_camera_res,data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TemplateEntity item) {
        ImageView img = helper.getView(R.id.face_image);
        ImageView vip = helper.getView(R.id.iv_vip);
        ImageView type = helper.getView(R.id.type_icon);
        TextView title = helper.getView(R.id.title);
        LinearLayout container = helper.getView(R.id.layout_item);
        String path = item.imgpath;
        Glide.with(mContext).load(path).into(img);
        title.setText(item.name);

        // The row's position is kept as the tag so that the shared onClick can look the entity up
        // in getData().
        container.setTag(helper.getAdapterPosition());
        container.setOnClickListener(this);

        if (selectedPosition == helper.getAdapterPosition()){
            container.setBackgroundColor(ContextCompat.getColor(mContext,R.color.item_select_color));
        }

        else {
            container.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
        }
    }

    public void setListener(ImageCallback listener) {
        this.listener = listener;
    }

    /**
     * Only stores the index. Row backgrounds change only when rows are bound again, so callers
     * must refresh the list for the new highlight to show.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_item){
            int pos = Integer.parseInt(view.getTag().toString());
            TemplateEntity item = getData().get(pos);
            if (listener != null){
                setSelectedPosition(pos);
                listener.onImageSelected(item);

            }
        }
    }



}
