/*
 * Shows each TemplateEntity's big image as a tappable card in a RecyclerView and opens
 * ScaleImageActivity when a card is tapped. setActivity and setList must both be called before the
 * list is attached, because inflation, Glide loading and getItemCount all read them. A tap turns
 * the whole list into ImagePathItems, so the viewer can page through every image and start at the
 * tapped one.
 */
package com.pridatra.npc.makeflv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ImagePathItem;
import com.pridatra.npc.makeflv.model.TemplateEntity;
import com.pridatra.npc.makeflv.ui.ScaleImageActivity;

import java.util.ArrayList;
import java.util.List;

public class MogtouAdapter extends RecyclerView.Adapter<MogtouAdapter.MogtouViewHolder> implements View.OnClickListener {
    private Activity activity;
    private List<TemplateEntity> list;

    public List<TemplateEntity> getList() {
        return list;
    }
    @Override
    public void onBindViewHolder(MogtouViewHolder holder, int position) {
        try{
            Log.i("aa", list.get(position).bigimage + "===============image");
            // A failed load request is only logged, so the row still gets its click wiring below.
            Glide.with(activity).load(list.get(position).bigimage).into(holder.image);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // The position is stored as the tag so that onClick, which every card shares, can tell
        // which card was tapped.
        holder.container.setTag(position);
        holder.container.setOnClickListener(this);
    }

    @Override
    public MogtouViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MogtouViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_mogtou,
                parent, false));
    }
    public void setActivity(Activity activity){
        this.activity = activity;
    }
    public void setList(List<TemplateEntity> list){
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    class MogtouViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        CardView container;
        public MogtouViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.face_image);
            container = itemView.findViewById(R.id.image_card);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.image_card){
            // The tag holds the Integer set in onBindViewHolder, and going through toString and
            // parseInt turns it back into the index.
            int pos = Integer.parseInt(view.getTag().toString());
            ArrayList<ImagePathItem> pictures = new ArrayList<>();
            for (TemplateEntity t : getList()){
                ImagePathItem i = new ImagePathItem();
                i.path = t.bigimage;
                pictures.add(i);
            }
            Intent in = new Intent();
            in.putExtra("name",pictures);
            in.setClass(activity, ScaleImageActivity.class);
            // For example, tapping the third card sends from = 2 along with a list of every card's
            // bigimage.
            in.putExtra("from",pos);
            activity.startActivity(in);
        }
    }
}
