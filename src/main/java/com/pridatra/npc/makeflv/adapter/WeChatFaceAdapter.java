/*
 * Fills a grid that mixes image cards (type 0) with native ad rows (type 1), using the type each
 * TemplateEntity reports. mode decides how cards look and behave. In mode 0 a card shows imgType
 * and imgNumber, and a tap opens WeChatFaceInfoactivity with the entity. In mode 1 the texts are
 * hidden, and a tap opens ScaleImageActivity with every entity's bigimage plus the tapped index.
 * For any other mode the texts are hidden and a tap does nothing. mode starts at 0.
 */
package com.pridatra.npc.makeflv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ImagePathItem;
import com.pridatra.npc.makeflv.model.TemplateEntity;
import com.pridatra.npc.makeflv.ui.ScaleImageActivity;
import com.pridatra.npc.makeflv.ui.WeChatFaceInfoactivity;
import com.pridatra.npc.makeflv.util.NativeAdManager;

import java.util.ArrayList;
import java.util.List;

public class WeChatFaceAdapter extends BaseMultiItemQuickAdapter<TemplateEntity, BaseViewHolder> implements View.OnClickListener {
    /**
     * Read during binding and on tap, so changing it through setMode only affects cards drawn or
     * tapped afterwards.
     */
    int mode;

    public WeChatFaceAdapter(@Nullable List<TemplateEntity> data, Activity activity) {
        super(data);
        addItemType(0, R.layout.item_wechatface2);
        addItemType(1, R.layout.item_6ad);
        this.activity = activity;
    }

    Activity activity;

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TemplateEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                TextView title = helper.getView(R.id.title);
                CardView card = helper.getView(R.id.card);
                TextView score = helper.getView(R.id.score);
                ImageView imageView = helper.getView(R.id.imageView);
                LinearLayout container = helper.getView(R.id.container_ad);

                // The adapter position is stored as the tag and used in onClick to index getData()
                // and the path list.
                card.setTag(helper.getAdapterPosition());
                card.setOnClickListener(this);


                // The placeholder shows while bigimage is loading.
                Glide.with(mContext)
                        .load(item.bigimage)
                        .placeholder(R.drawable.no_pic_dog)
                        .into(imageView);

                if (mode != 0) {
                    score.setVisibility(View.GONE);
                    title.setVisibility(View.GONE);

                } else {
                    // If setting either text throws, the error is printed and the card is still
                    // drawn.
                    try {
                        title.setText(item.imgType);
                        score.setText(item.imgNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                break;
            case 1:
                LinearLayout adContainer = helper.getView(R.id.ad_container);
                NativeAdManager nativeAdManager = new NativeAdManager();
                // The entity's id is passed to NativeAdManager as the ad position, and a new
                // manager is created on every bind.
                nativeAdManager.showAd(activity, adContainer, item.id);

                break;
        }
    }


    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.card:

                int position = Integer.parseInt(v.getTag().toString());
                Intent intent = new Intent();

                switch (mode) {
                    case 0:
                        TemplateEntity entity = getData().get(position);
                        intent.putExtra("INTENTKEY_VALUE", entity);
                        intent.setClass(mContext, WeChatFaceInfoactivity.class);

                        mContext.startActivity(intent);
                        break;

                    case 1:
                        // The path list is built in data order and includes ad-row entities, so
                        // the tapped position points to the same entry in this list.
                        ArrayList<ImagePathItem> items = new ArrayList<>();
                        for (TemplateEntity e : getData()) {

                            ImagePathItem item = new ImagePathItem();
                            item.path = e.bigimage;
                            items.add(item);
                        }

                        intent.putExtra("from", position);
                        intent.putExtra("name",
                                items
                        );

                        intent.setClass(mContext, ScaleImageActivity.class);

                        mContext.startActivity(intent);
                        break;
                }


                break;
        }


    }


}
