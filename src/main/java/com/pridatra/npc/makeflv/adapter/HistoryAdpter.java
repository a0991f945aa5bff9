/*
 * Lists recent-reading rows held as ContentValues, showing each row's "image" value as its title.
 * setActivity and setItems must be called before the RecyclerView asks for rows, since the
 * activity inflates layouts and starts screens, and the list gives the count. Each row's layout
 * carries its ContentValues as a tag; a tap goes to onClick, which builds an ArticleInfo or
 * ArticleBlock from the row and opens ChapterActivity or ContentActivity. Long-pressing shows a
 * one-entry remove menu.
 */
package com.pridatra.npc.makeflv.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ArticleBlock;
import com.pridatra.npc.makeflv.model.ArticleInfo;
import com.pridatra.npc.makeflv.ui.ChapterActivity;
import com.pridatra.npc.makeflv.ui.ContentActivity;
import com.pridatra.npc.makeflv.util.IntentKeys;

import java.util.List;

public class HistoryAdpter extends RecyclerView.Adapter<HistoryAdpter.ItemViewHolder> implements View.OnClickListener {

    /**
     * Null until setItems is called; getItemCount and binding read it directly.
     */
    private List<ContentValues> items;
    private Activity activity;

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ContentValues item = items.get(position);
        // The "image" value is the title text here and also becomes the jtitle passed on in
        // onClick.
        holder.titleView.setText(item.getAsString("image"));
        // The whole row goes into the tag, so onClick can pass it on as "INTENTKEY_MARK" without a
        // position lookup.
        holder.itemLayout.setTag(items.get(position));
        holder.itemLayout.setOnClickListener(this);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored activity rather than the parent's context, so setActivity must
        // come first.
        return new ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.np_history_layout, parent, false));
    }

    public void setActivity(Activity act) {
        this.activity = act;
    }

    public void setItems(List<ContentValues> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // readconfig is the id of each holder's itemLayout, the only view given this listener.
            case R.id.readconfig:

                ContentValues mark = (ContentValues) v.getTag();
                Intent intent = new Intent();
                ArticleInfo articleInfo = new ArticleInfo();
                ArticleBlock articleBlock = new ArticleBlock();
                // The row's "image" and "tags" values become the ArticleInfo's jtitle and
                // jstarthtml.
                articleInfo.jtitle = mark.getAsString("image");
                articleInfo.jstarthtml = mark.getAsString("tags");
                // An empty "Name" (no chapter read yet) opens ChapterActivity with an ArticleInfo.
                // Otherwise ContentActivity gets an ArticleBlock built from "real_Answer" and
                // "Name". Both also receive the raw row as "INTENTKEY_MARK".
                if (TextUtils.isEmpty(mark.getAsString("Name"))) {
                    intent.putExtra("INTENTKEY_MARK", mark);
                    intent.putExtra(IntentKeys.VALUE, articleInfo);
                    intent.setClass(activity, ChapterActivity.class);
                } else {
                    articleBlock.jtitle = mark.getAsString("real_Answer");
                    articleBlock.jhtml = mark.getAsString("Name");
                    intent.putExtra("INTENTKEY_MARK", mark);
                    intent.putExtra("INTENTKEY_VALUE", articleBlock);
                    intent.setClass(activity, ContentActivity.class);
                }
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        TextView titleView;
        ImageView coverView;
        RelativeLayout itemLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            coverView = itemView.findViewById(R.id.ivCover);
            itemLayout = itemView.findViewById(R.id.readconfig);
            // The menu listener is set once when the holder is made, not on every bind, so it
            // stays the same as the holder is reused for other rows.
            itemLayout.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle("从最近阅读中");
            // The pressed layout becomes the action view, so the remove handler can read the row's
            // ContentValues from its tag.
            menu.add(0, R.id.menu_remove, 0, R.string.action_remove).setActionView(v);
        }
    }
}
