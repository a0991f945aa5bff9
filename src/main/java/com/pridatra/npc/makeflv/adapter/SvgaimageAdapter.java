/*
 * Fills a grid that mixes template cards with native ad slots, choosing each row's layout from the
 * type its TemplateEntity reports. A template card loads its image with Glide and shows the iconII
 * marker when the template was created within the last seven days. Tapping a card opens
 * MoreShotCamreaActivity with that entity under "name". Ad rows load through NativeAdManager and
 * need the activity given to the constructor.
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

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.TemplateEntity;
import com.pridatra.npc.makeflv.ui.MoreShotCamreaActivity;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.NativeAdManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Two item types: 0 shows a template card and 1 hosts an ad loaded by NativeAdManager. Each
 * TemplateEntity supplies its own type.
 */
public class SvgaimageAdapter extends BaseMultiItemQuickAdapter<TemplateEntity, BaseViewHolder> implements View.OnClickListener {

    /**
     * Used only by ad rows. When it is null, those rows are skipped and left as they were.
     */
    public Activity activity;

    public SvgaimageAdapter(@Nullable List<TemplateEntity> data, Activity activity) {
        super(data);
        addItemType(0, R.layout.item_singlegifepoxy);
        addItemType(1, R.layout.item_absad2);
        this.activity = activity;
    }

    /**
     * Returns epoch milliseconds for a "yyyy-MM-dd hh:mm" string, or 0 if parsing throws,
     * including for null input. A result of 0 makes the template look very old, so the marker
     * stays hidden.
     */
    private long parseTime(String strTime) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        Date date;
        try {
            date = format.parse(strTime);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TemplateEntity item) {

        switch (helper.getItemViewType()) {

            case 0:

                ImageView imageView = helper.getView(R.id.imageView);
                ImageView iconII = helper.getView(R.id.iconII);
                ImageView newiamge = helper.getView(R.id.newiamge);
                TextView title = helper.getView(R.id.title);
                LinearLayout container = helper.getView(R.id.layout_item);


                Glide.with(mContext).load(item.imgpath)
                        .into(imageView);

                // The adapter position is stored as the tag and read back in onClick to index
                // getData().
                container.setTag(helper.getAdapterPosition());
                container.setOnClickListener(this);
                newiamge.setVisibility(View.GONE);

                long current = System.currentTimeMillis();
                long time = parseTime(item.creatTime);
                // 604800000 ms is 7 × 24 × 60 × 60 × 1000, which is seven days. A template created
                // three days ago is about 259200000 ms old, so the marker shows. A creation time
                // in the future gives a negative difference, so the marker also shows.
                if (current - time < 604800000) {
                    iconII.setVisibility(View.VISIBLE);
                } else {
                    iconII.setVisibility(View.GONE);

                }


                break;

            case 1:
                // Without an activity no ad is requested, and the container keeps whatever it held
                // before.
                if (activity == null) {
                    return;
                }
                LinearLayout adContainer = helper.getView(R.id.container);
                NativeAdManager nativeAdManager = new NativeAdManager();
                // Every bind creates a new NativeAdManager and loads again into the same container.
                nativeAdManager.showAd(activity, adContainer, AdManager.adPosId9);

                break;


        }


    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_item:
                // The tag was set from getAdapterPosition when the card was bound. The tag is
                // stored as an Integer, so it is turned back into an int through its string form.
                int position = Integer.parseInt(v.getTag().toString());
                TemplateEntity entity = getData().get(position);

                Intent intent = new Intent();
                intent.setClass(mContext, MoreShotCamreaActivity.class);
                // The TemplateEntity must be Serializable or Parcelable for putExtra.
                intent.putExtra("name", entity);
                mContext.startActivity(intent);

                break;
        }

    }
}
