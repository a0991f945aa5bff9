/*
 * Binds ContentValues rows to buttons labelled with each row's "Name" entry. The selected row is
 * drawn with its background and text colours swapped. The layout and some resource ids are given
 * as literal numbers rather than R constants.
 */
package com.pridatra.npc.makeflv.adapter;

import android.content.ContentValues;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.makeflv.R;

public class MuenAdapter extends BaseQuickAdapter<ContentValues, BaseViewHolder> {

    /**
     * Never assigned in this class, so it keeps its default of 0, and the row at adapter position
     * 0 is the one drawn as selected.
     */
    private int selectedPosition;
    @Override
    protected void convert(@NonNull BaseViewHolder helper, ContentValues content) {
        Button button = helper.getView(2131296384);
        if (selectedPosition == helper.getAdapterPosition()){
            button.setBackgroundColor(ContextCompat.getColor(mContext,2131099702));
            button.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        }
        else {
            button.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
            button.setTextColor(ContextCompat.getColor(mContext,2131099702));
        }
        try{
            String desc = content.getAsString("Name");
            button.setText(desc);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    protected MuenAdapter() {
        super(0);
    }
}
