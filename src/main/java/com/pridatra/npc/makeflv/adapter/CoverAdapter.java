/*
 * Shows article covers as a titled image list and opens the introduction screen for the tapped
 * article. It reuses the item_bizhi layout. The host must call setActivity and setData before the
 * list is laid out, because view creation inflates from the activity and the item count reads the
 * list. Each container is tagged with its ArticleBlock, which the click handler puts into the
 * launch intent.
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
import com.pridatra.npc.makeflv.model.ArticleBlock;
import com.pridatra.npc.makeflv.ui.IntordactionActivity;
import com.pridatra.npc.makeflv.util.IntentKeys;

import java.util.List;

public class CoverAdapter extends RecyclerView.Adapter<CoverAdapter.CoverViewHolder> implements  View.OnClickListener {
    private List<ArticleBlock> data;
    @Override
    public void onBindViewHolder(CoverViewHolder holder, int i) {
        holder.title.setText(data.get(i).jtitle);
        // A failing image load is caught and printed, so the title stays set and the row still
        // gets its tag and listener.
        try {
            Log.i("aa",data.get(i).jimageurl+"===============image");
            Glide.with(activity).load(data.get(i).jimageurl).into(holder.image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tag carries the article to onClick, so no position lookup is needed when the row is
        // tapped.
        holder.container.setTag(data.get(i));
        holder.container.setOnClickListener(this);
    }

    private Activity activity;
    @Override
    public CoverViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        CoverViewHolder viewHolder=new CoverViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_bizhi,viewGroup,false));
        return viewHolder;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<ArticleBlock> data) {
        this.data = data;
    }

    class CoverViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;
        RelativeLayout container;
        public CoverViewHolder(View itemView) {
            super(itemView);
            title=  itemView.findViewById(R.id.title);
            image=  itemView.findViewById(R.id.imageview);
            container=  itemView.findViewById(R.id.container);
        }
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if setData was never called.
        return data.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.container:
                Intent intent=new Intent();
                // The article goes under IntentKeys.VALUE, which the introduction screen must read
                // with the same key.
                intent.putExtra(IntentKeys.VALUE, (ArticleBlock) v.getTag());
                intent.setClass(activity, IntordactionActivity.class);
                activity.startActivity(intent);
                break;
        }
    }

}
