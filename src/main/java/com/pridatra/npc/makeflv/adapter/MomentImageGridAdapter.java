/*
 * Fills a grid with remote moment pictures, one cell per ResourceEntry in the inherited items
 * list, and passes taps on to a registered listener. getView inflates a cell or reuses one, sizes
 * its thumbnail by how many items the grid holds, hides the delete button and loads the picture as
 * a bitmap through Glide. Each cell's card carries its position as a tag, so onClick can report
 * which item was tapped along with the whole list. setActivity must be called before the first
 * getView, because both inflation and Glide use ownerActivity.
 */
package com.pridatra.npc.makeflv.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ResourceEntry;

import java.util.List;

/**
 * 不需要删除系列
 */
public class MomentImageGridAdapter extends GridImageSource implements View.OnClickListener{



    Activity ownerActivity;

    ImageViewHolder holder;

    @Override
    public void setActivity(Activity activity) {
        this.ownerActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         if (convertView == null) {
             convertView = ownerActivity.getLayoutInflater().inflate(R.layout.moment_grid_picture_item, null);
             holder = new ImageViewHolder();
             holder.thumbnail = convertView.findViewById(R.id.moment_picture_iv);
             holder.deleteButton=convertView.findViewById(R.id.picture_delete_btn);
             holder.card =convertView.findViewById(R.id.picture_btn);
             convertView.setTag(holder);
         } else {
             holder = (ImageViewHolder) convertView.getTag();
         }

         /** 修改单元格高度 */
         ViewGroup.LayoutParams lp = holder.thumbnail.getLayoutParams();
         // Fewer pictures give taller cells: one item gives 400, two give 300, three give 280,
         // four give 250, and five or more give 200. A list of 6 entries therefore gives every
         // cell a height of 200.
         switch (items.size()){
             case 1:lp.height = 400;holder.thumbnail.setLayoutParams(lp);break;
             case 2:lp.height = 300;holder.thumbnail.setLayoutParams(lp);break;
             case 3:lp.height = 280;holder.thumbnail.setLayoutParams(lp);break;
             case 4:lp.height = 250;holder.thumbnail.setLayoutParams(lp);break;
             default:lp.height = 200;holder.thumbnail.setLayoutParams(lp);break;
         }


         // The delete button is hidden in every cell this adapter builds.
         holder.deleteButton.setVisibility(View.GONE);
         ResourceEntry entry = (ResourceEntry) items.get(position);




        // Every path gets the same fixed resize query appended before Glide loads it.
        Glide.with(ownerActivity).asBitmap().load(entry.imgPath+"?imageView2/1/w/300/h/380").into(holder.thumbnail);

        // The position is stored as an Integer tag, and onClick reads it back through toString and
        // parseInt, so the tag must stay a number.
        holder.card.setTag(position);
        holder.card.setOnClickListener(this);


        return convertView;
    }

    class ImageViewHolder {
        public ImageView thumbnail;
        public ImageView deleteButton;
        public CardView card;
    }





    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.picture_btn: {
                // With no listener registered, a tap is ignored.
                if (listener!=null){
                    listener.onItemClick(v,Integer.parseInt(v.getTag().toString()),getItems());

                }
                break;
            }
        }

    }



    /**
     * Stays null until setOnImgItemClickListener is called.
     */
    private OnItemClickListener listener = null;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, List<ResourceEntry> items);
    }

    public void setOnImgItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }




}
