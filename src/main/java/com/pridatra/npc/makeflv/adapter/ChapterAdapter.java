/*
 * Shows the chapters of an article as cards titled by jtitle and opens the content screen for a
 * tapped card. setActivity and setData must be called first, because view creation and the item
 * count depend on them. setExtras supplies a ContentValues bundle that is forwarded unchanged with
 * every launch. Each card is tagged with its ArticleBlock so the single click handler can send it
 * on.
 */
package com.pridatra.npc.makeflv.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ArticleBlock;
import com.pridatra.npc.makeflv.ui.ContentActivity;

import java.util.List;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> implements View.OnClickListener {
    private List<ArticleBlock> data;
    /**
     * Stays null if setExtras is never called, and is then put into the intent as null.
     */
    private ContentValues extras;
    @Override
    public void onBindViewHolder(ChapterViewHolder holder, int i) {
        holder.title.setText(data.get(i).jtitle);

        holder.cardView.setTag(data.get(i));
        holder.cardView.setOnClickListener(this);

    }
    private Activity activity;



    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ChapterViewHolder viewHolder=new ChapterViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_chapter,viewGroup,false));
        return viewHolder;
    }

    public void setExtras(ContentValues extras) {
        this.extras = extras;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<ArticleBlock> data) {
        this.data = data;
    }

    class ChapterViewHolder extends RecyclerView.ViewHolder  implements View.OnCreateContextMenuListener {
        TextView title;
        TextView subtitle;
        Button button;
        TextView countText;
        CardView cardView;

        /**
         * Views are looked up once per holder and reused across rebinds.
         */
        public ChapterViewHolder(View itemView) {
            super(itemView);
            title=  itemView.findViewById(R.id.tv_title);
            subtitle=  itemView.findViewById(R.id.subtitle);
            button =  itemView.findViewById(R.id.buy);
            countText =  itemView.findViewById(R.id.count);
            cardView  =  itemView.findViewById(R.id.cardView);
        }

        /**
         * Builds a menu under a fixed header with two entries, details and share link. Each entry
         * carries the pressed view as its action view, so the selection handler can find the card.
         */
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle("操作");
            menu.add(0, R.id.details, 0, R.string.details).setActionView(v);
            menu.add(0, R.id.shareLink, 0, R.string.share).setActionView(v);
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
            case R.id.cardView:
                Intent intent=new Intent();
                intent.putExtra("INTENTKEY_VALUE", (ArticleBlock) v.getTag());
                // The extras travel under INTENTKEY_MARK, alongside the chapter under
                // INTENTKEY_VALUE.
                intent.putExtra("INTENTKEY_MARK",extras);
                intent.setClass(activity, ContentActivity.class);
                activity.startActivity(intent);
                // Finishing removes the chapter list from the back stack, so going back from the
                // content screen skips this list.
                activity.finish();

                break;
        }
    }
}
