/*
 * Backs a grid of picked images, drawing each ResourceEntry's imgPath with Glide into a recycled
 * cell. In mode 2 the grid only displays, one cell per entry. In any other mode a final extra cell
 * opens ImagePicker, and each image cell gets a delete button that removes its entry from the list
 * in place. The list set by setItems is the same object that getItems returns and onClick edits.
 * setActivity and setItems must both be called before the grid draws, because getCount and getView
 * read them without null checks.
 */
package com.pridatra.npc.makeflv.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ResourceEntry;
import com.pridatra.npc.makeflv.ui.ImagePicker;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter implements View.OnClickListener {
    int mode;


    public List<ResourceEntry> getItems() {
        return items;
    }

    Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public ImageGridAdapter() {

    }

    GridViewHolder holder;

    public void setItems(List<ResourceEntry> items) {
        this.items = items;
    }

    private List<ResourceEntry> items;

    @Override
    public int getCount() {
        if (mode == 2) {

            return items.size();

        } else {

            // extra cell for the "add picture" button
            return items.size() + 1;

        }

    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed as an Integer, rather than the ResourceEntry at that
        // position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated and its child views are stored in a GridViewHolder tag. A
        // recycled cell reuses the holder from its tag, so the findViewById lookups happen only
        // once per cell.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_mutilimage, null);
            holder = new GridViewHolder();
            holder.imageView = convertView.findViewById(R.id.sdv_image);
            holder.deleteView = convertView.findViewById(R.id.deleteView);
            holder.container = convertView.findViewById(R.id.container);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }


        if (mode == 2) {
            holder.deleteView.setVisibility(View.GONE);


            ResourceEntry entry = items.get(position);
            Glide.with(activity)
                    .load(entry.imgPath)
                    .into(holder.imageView);

        } else {
            // The add cell sits just past the last entry. With 3 entries, positions 0 to 2 show
            // images and position 3 shows the add icon.
            if (position == items.size()) {
                holder.deleteView.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.drawable.icon_addpic_unfb);
                holder.imageView.setOnClickListener(this);
            } else {
                // The listener is cleared because a recycled cell may have been the add cell
                // before, and it would otherwise still open the picker.
                holder.imageView.setOnClickListener(null);
                holder.deleteView.setVisibility(View.VISIBLE);


                ResourceEntry entry = items.get(position);

                Glide.with(activity)
                        .load(entry.imgPath)
                        .into(holder.imageView);

            }


        }

        // The position is re-tagged on every bind, so a recycled delete button never keeps the
        // index of the cell it used to show.
        holder.deleteView.setTag(position);
        holder.deleteView.setOnClickListener(this);


        return convertView;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.sdv_image:
                // The picker is limited to the slots left out of 9. With 4 images already listed
                // it allows 5 more, and 12 is the request code passed to start.
                ImagePicker.create().showCamera(true).count(9 - getItems().size()).multi().start(activity, 12);

                break;
            case R.id.deleteView:


                int position = Integer.parseInt(v.getTag().toString());

                // position is an int, so this removes by index, not by object.
                getItems().remove(position);
                // The grid is redrawn so that cells after the removed one get their shifted
                // positions as fresh tags.
                this.notifyDataSetChanged();


                break;


        }

    }

    class GridViewHolder {
        public ImageView imageView;
        public ImageView deleteView;
        public RelativeLayout container;
    }


    private OnItemClickListener itemClickListener = null;

    private OnItemLongClickListener itemLongClickListener = null;

    public interface OnItemClickListener {


    }

    public interface OnItemLongClickListener {

    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }


}
