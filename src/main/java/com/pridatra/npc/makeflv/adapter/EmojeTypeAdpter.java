/*
 * Lists MediaRecord names as tab-like rows and marks one as selected. The caller stores the chosen
 * index with setSelectedPosition, and the look changes only when rows are rebound. Every row gets
 * the same card and text colours; only the selected row's title gets the np_shape_hei_search
 * background.
 */
package com.pridatra.npc.makeflv.adapter;

import android.annotation.SuppressLint;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.db.MediaRecord;

import java.util.List;

public class EmojeTypeAdpter extends BaseQuickAdapter<MediaRecord, BaseViewHolder> {

    /**
     * Starts at 0, so the first row is drawn as selected until a caller sets another index.
     */
    private int selectedPosition;

    public EmojeTypeAdpter(@Nullable List<MediaRecord> data) {
        super(R.layout.item_emoje_table, data);
    }

    @SuppressLint("NewApi")
    @Override
    protected void convert(@NonNull BaseViewHolder helper, MediaRecord record) {
        TextView title = helper.getView(R.id.title);
        LinearLayout card_view = helper.getView(R.id.ll_root);

        // The index is compared with the holder's adapter position, which the base adapter counts
        // including any header rows it holds.
        if (selectedPosition == helper.getAdapterPosition()) {
            card_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            title.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            title.setBackgroundResource(R.drawable.np_shape_hei_search);
        } else {
            card_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            title.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            title.setBackground(null);
        }

        title.setText(record.name);
    }

    /**
     * Only stores the index; nothing is redrawn until the caller notifies the adapter.
     */
    public void setSelectedPosition(int mCurrentItem) {
        selectedPosition = mCurrentItem;
    }
}
