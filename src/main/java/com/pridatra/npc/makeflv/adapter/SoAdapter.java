/*
 * Shows ArticleBlock titles in a RecyclerView. Tapping an item's container opens
 * IntordactionActivity with the tapped ArticleBlock passed under IntentKeys.VALUE. setActivity and
 * setItems must be called before the list is attached, because onCreateViewHolder inflates from
 * the activity and getItemCount reads the list.
 */
package com.pridatra.npc.makeflv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ArticleBlock;
import com.pridatra.npc.makeflv.ui.IntordactionActivity;
import com.pridatra.npc.makeflv.util.IntentKeys;

import java.util.List;

public class SoAdapter extends RecyclerView.Adapter<SoAdapter.SoViewHolder> implements View.OnClickListener {

    private List<ArticleBlock> items;
    private Activity activity;

    public List<ArticleBlock> getItems() {
        return items;
    }


    @Override
    public void onBindViewHolder(SoViewHolder holder, int position) {

        holder.title.setText(items.get(position).jtitle);
        // The tag is reset on every bind, so a recycled holder always points to the item it is
        // showing now.
        holder.container.setTag(items.get(position));
        holder.container.setOnClickListener(this);

    }

    @Override
    public SoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params,
        // while RecyclerView still adds the view itself.
        return new SoViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.item_solist, parent, false));
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List<ArticleBlock> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Finds the item's child views once per inflated layout. Only title and container are used by
     * the binding code shown here.
     */
    class SoViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView image;
        RelativeLayout container;
        CardView card;

        public SoViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
            container = itemView.findViewById(R.id.container);
            card = itemView.findViewById(R.id.card);

        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.container:

                Intent intent = new Intent();
                // The ArticleBlock must be Serializable or Parcelable to be put into the intent.
                intent.putExtra(IntentKeys.VALUE, (ArticleBlock) v.getTag());
                intent.setClass(activity, IntordactionActivity.class);
                activity.startActivity(intent);

                break;
        }

    }

}
