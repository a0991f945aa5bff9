/*
 * Lists camera resource templates, each with an image and a name, and reports a tapped template to
 * an ImageCallback. Binding tags each row with its adapter position. The click handler parses that
 * position back, looks up the template in the adapter data and, when a listener is registered,
 * records it as selected and passes the template on.
 */
package com.pridatra.npc.makeflv.adapter;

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
import com.pridatra.npc.makeflv.orc.ImageCallback;

import java.util.List;

public class CameraResAdapter extends BaseQuickAdapter<TemplateEntity, BaseViewHolder> implements View.OnClickListener {


    int selectedPosition;
    ImageCallback listener;
    public CameraResAdapter(@Nullable List<TemplateEntity> data) {
        super(R.layout.item_cameraresource, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, TemplateEntity o) {
        ImageView image=baseViewHolder.getView(R.id.image);
        ImageView closeImage=baseViewHolder.getView(R.id.closeImage);
        ImageView downImage=baseViewHolder.getView(R.id.downImage);
        TextView title=baseViewHolder.getView(R.id.title);
       LinearLayout container=baseViewHolder.getView(R.id.mainlayout);
        Glide.with(mContext).load(o.imgpath).into(image);
        title.setText(o.name);
        // The position is captured at bind time, so the list must be rebound after inserts or
        // removals; otherwise a tap would resolve to a shifted entry.
        container.setTag(baseViewHolder.getAdapterPosition());
        container.setOnClickListener(this);
        System.currentTimeMillis();
        container.setBackgroundColor(ContextCompat.getColor(mContext,R.color.item_select_color));

    }

    public void setListener(ImageCallback listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position)
    {
        selectedPosition = position;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mainlayout:
                // The tag is an Integer, which is turned into a string here and parsed back into
                // an int index.
                int position =Integer.parseInt(v.getTag().toString());
                TemplateEntity template =getData().get(position);
                if(listener!=null){
                    // Selection is recorded only when a listener exists, so without one a tap
                    // changes nothing.
                    setSelectedPosition(position);
                    listener.onImageSelected(template);
                }
                break;
        }
    }


}
