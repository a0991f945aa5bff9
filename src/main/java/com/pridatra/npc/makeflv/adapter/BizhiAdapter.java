/*
 * Plain RecyclerView adapter that shows wallpaper templates as images and opens a detail screen
 * for the tapped one. The host must call setActivity and setData before the list is laid out,
 * because view creation inflates from the activity and the item count reads the list. Each bound
 * container is tagged with its TemplateEntity, and the shared click handler forwards that entity
 * in the launch intent.
 */
package com.pridatra.npc.makeflv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.TemplateEntity;
import com.pridatra.npc.makeflv.ui.BIzhiInfoActivity;

import java.util.List;

public class BizhiAdapter extends RecyclerView.Adapter<BizhiAdapter.BizhiViewHolder> implements  View.OnClickListener {
    private List<TemplateEntity> data;
    @Override
    public void onBindViewHolder(BizhiViewHolder bizhiViewHolder, int i) {
        // The item_bizhi layout includes a title, which this list always hides.
        bizhiViewHolder.title.setVisibility(View.GONE);
        try {
            Log.i("aa",data.get(i).bigimage+"===============image");
            // A failing image load is caught and printed, so the row still gets its tag and click
            // listener.
            Glide.with(activity).load(data.get(i).bigimage).into(bizhiViewHolder.image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tag carries the entity to onClick, so no position lookup is needed when the row is
        // tapped.
        bizhiViewHolder.container.setTag(data.get(i));
        bizhiViewHolder.container.setOnClickListener(this);
    }

    private Activity activity;
    @Override
    public BizhiViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        BizhiViewHolder viewHolder=new BizhiViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_bizhi,viewGroup,false));
        return viewHolder;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<TemplateEntity> data) {
        this.data = data;
    }

    class BizhiViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;
        RelativeLayout container;
        public BizhiViewHolder(View itemView) {
            super(itemView);
            title=  itemView.findViewById(R.id.title);
            image=  itemView.findViewById(R.id.imageview);
            container=  itemView.findViewById(R.id.container);
        }
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if setData was never called, because data is still null
        // then.
        return data.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.container:
                Intent intent=new Intent();
                // The entity is stored under the literal key INTENTKEY_VALUE, which the detail
                // screen must read with the same key.
                intent.putExtra("INTENTKEY_VALUE", (TemplateEntity) v.getTag());
                intent.setClass(activity, BIzhiInfoActivity.class);
                activity.startActivity(intent);
                break;
        }
    }

}
