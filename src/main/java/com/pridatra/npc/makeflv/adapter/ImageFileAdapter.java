/*
 * Shows ImageSelectItem pictures with a GIF badge and an optional check box. setSelectable
 * switches check boxes on or off for every row, which takes effect as rows are rebound. Toggling a
 * box writes isCheck back onto the item found in the box's tag, so the list's items hold the
 * current selection.
 */
package com.pridatra.npc.makeflv.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ImageSelectItem;

import java.util.List;

public class ImageFileAdapter extends BaseQuickAdapter<ImageSelectItem, BaseViewHolder> implements View.OnClickListener {

    /**
     * Off by default, so check boxes stay hidden until setSelectable(true) and a rebind.
     */
    boolean selectable = false;

    public ImageFileAdapter(@Nullable List<ImageSelectItem> data) {
        super(R.layout.item_image_file, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ImageSelectItem item) {
        ImageView imageView = helper.getView(R.id.image);
        ImageView gif = helper.getView(R.id.gif);
        ImageView edit = helper.getView(R.id.edit);
        TextView title = helper.getView(R.id.title);
        LinearLayout item_root = helper.getView(R.id.item_root);
        CheckBox checkBox = helper.getView(R.id.checkbox);

        Glide.with(mContext).load(item.path).into(imageView);

        // The title is cleared on every bind, so a reused row never shows older text.
        title.setText("");

        // A null or empty path gets no badge, and the ".gif" match is case-sensitive.
        if (TextUtils.isEmpty(item.path) || !item.path.endsWith(".gif")) {
            gif.setVisibility(View.GONE);
        } else {
            gif.setVisibility(View.VISIBLE);
        }

        if (selectable) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        checkBox.setTag(item);
        // The tag and a new listener are set before setChecked, so restoring the state on a reused
        // box writes this item's own isCheck back to it and never changes the item bound before.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ImageSelectItem selectItem = (ImageSelectItem) buttonView.getTag();
                selectItem.isCheck = isChecked;
            }
        });

        checkBox.setChecked(item.isCheck);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Only stores the flag; rows change only when they are rebound.
     */
    public void setSelectable(boolean select) {
        selectable = select;
    }
}
