/*
 * Lists ImageGroup sections, each with a title and a grid of the group's images filled by a
 * ScaleImageAdapter, and shows a native ad in the fourth row. mContext is cast to Activity for
 * both the grid adapter and the ad, so the list must live in an activity.
 */
package com.pridatra.npc.makeflv.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridatra.npc.makeflv.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.makeflv.model.ImageGroup;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.NativeAdManager;
import com.pridatra.npc.makeflv.view.NpcGridView;

import java.util.List;

public class PacepackAdapter extends BaseQuickAdapter<ImageGroup, BaseViewHolder> {
    public PacepackAdapter(@Nullable List<ImageGroup> data) {
        super(R.layout.item_pacepack,data);
    }
    /**
     * One manager per adapter, shared by every bind; showAd runs again each time the row at
     * position 3 is bound.
     */
    NativeAdManager nativeAdManager = new NativeAdManager();
    @Override
    protected void convert(@NonNull BaseViewHolder helper, ImageGroup item) {
        TextView title = helper.getView(R.id.title);
        LinearLayout container = helper.getView(R.id.container_ad);
        helper.getView(R.id.item_container);
        NpcGridView list = helper.getView(R.id.gridview);
        GridImageSource adapter2 = new ScaleImageAdapter();
        adapter2.setActivity((Activity) mContext);
        adapter2.setItems(item.imageList);
        list.setAdapter(adapter2);
        title.setText(item.title);
        // Reset so that a recycled row which last held the ad hides it, unless this is the ad row.
        container.setVisibility(View.GONE);
        // only the item at position 3 shows the native ad
        if (helper.getAdapterPosition() == 3){
            container.setVisibility(View.VISIBLE);
            nativeAdManager.showAd((Activity) mContext,container,AdManager.adPosId10);
        }
        else {
            container.setVisibility(View.GONE);
        }

    }
}
