/*
 * Shows a grid of ImagePathItem pictures that Glide loads from each item's path, reusing cells
 * through a view holder. Tapping a card opens ScaleImageActivity and passes the whole item list
 * under the "name" extra. A long press gives a context menu titled 操作. The activity field used for
 * inflating and launching comes from the parent class.
 */
package com.pridatra.npc.makeflv.adapter;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ImagePathItem;
import com.pridatra.npc.makeflv.ui.ScaleImageActivity;
import com.pridatra.npc.makeflv.util.LogUtil2;

import java.util.ArrayList;

public class ScaleImageAdapter extends GridImageSource implements View.OnClickListener, View.OnCreateContextMenuListener {


    PathViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.scale_image_item, null);
            holder = new PathViewHolder();
            holder.thumbnail = convertView.findViewById(R.id.iv_scale_pic);
            holder.card =convertView.findViewById(R.id.picture_btn);
            convertView.setTag(holder);
        } else {
            holder = (PathViewHolder) convertView.getTag();
        }


        ImagePathItem item = (ImagePathItem) items.get(position);
        LogUtil2.debug("jzj",item.path+"========path");

        Glide.with(activity).load(item.path).into(holder.thumbnail);

        // The card is tagged with its own item, but onClick sends the full list rather than
        // reading this tag.
        holder.card.setTag(item);
        holder.card.setOnClickListener(this);

        holder.card.setOnCreateContextMenuListener(this);


        return convertView;
    }



    class PathViewHolder {
        public ImageView thumbnail;
        public CardView card;
    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.picture_btn: {
                Intent intent = new Intent();
                // The list is cast to ArrayList so it goes into the intent as a Serializable
                // extra. This holds only if getItems returns an ArrayList at run time; any other
                // list type throws ClassCastException.
                intent.putExtra("name", (ArrayList)getItems());
                intent.setClass(activity, ScaleImageActivity.class);
                activity.startActivity(intent);
            }

        }



    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the header title is set here; no menu items are added.
        menu.setHeaderTitle("操作");

    }




}
