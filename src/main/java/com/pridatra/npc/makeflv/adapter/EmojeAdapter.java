/*
 * Binds a list of MediaRecord rows of two view types: type 0 shows a record's name, type, a GIF
 * badge and a cover picture loaded with Glide, and type 1 fills a container with a native ad. In
 * content rows, the row root and the "acti" text both send taps to this adapter's onClick, which
 * reads the record back from the tapped view's tag. With no network a tap only shows a toast. If
 * the host activity was started for a result, the tap returns the picture path and finishes.
 * Otherwise it opens MadeEmojeActivity for a result, loading an ad first when the "AddView_TAG"
 * preference is true.
 */
package com.pridatra.npc.makeflv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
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
import com.pridatra.npc.makeflv.db.MediaRecord;
import com.pridatra.npc.makeflv.ui.MadeEmojeActivity;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.NativeAdManager;
import com.pridatra.npc.makeflv.util.NetworkUtil;
import com.pridatra.npc.makeflv.util.PrefsUtil;
import com.pridatra.npc.makeflv.util.ToastUtil;

import java.util.List;

public class EmojeAdapter extends BaseMultiItemQuickAdapter<MediaRecord, BaseViewHolder> implements View.OnClickListener {

    /**
     * Activity passed to NativeAdManager for ad rows; onClick uses the adapter's mContext cast to
     * Activity, so that context must also be an Activity.
     */
    Activity activity;

    public EmojeAdapter(@Nullable List<MediaRecord> data, Activity activity) {
        super(data);
        // Which of the two layouts a row gets is the item type that its MediaRecord reports to the
        // multi-item base adapter.
        addItemType(0, R.layout.item_made_emoje);
        addItemType(1, R.layout.native_ad_container);
        this.activity = activity;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MediaRecord inputRecord) {
        int type = helper.getItemViewType();

        switch (type) {
            case 0:
                TextView tv1 = helper.getView(R.id.np_topic);
                TextView tv2 = helper.getView(R.id.np_toopic_author);
                TextView tv3 = helper.getView(R.id.text2);
                LinearLayout root = helper.getView(R.id.ll_root);
                ImageView img = helper.getView(R.id.np_topic_cover);
                ImageView gifBadge = helper.getView(R.id.add_emoje);
                TextView tv_acti = helper.getView(R.id.acti);
                // The record goes into the view tag so the shared onClick can tell which row was
                // tapped without a position lookup.
                root.setOnClickListener(this);
                tv1.setText(inputRecord.name);
                root.setTag(inputRecord);
                tv3.setVisibility(View.GONE);

                tv_acti.setOnClickListener(this);
                tv_acti.setTag(inputRecord);

                tv2.setText(inputRecord.type);

                // gifpath must be non-null here, and the match is case-sensitive, so a path ending
                // in ".GIF" gets no badge.
                if (inputRecord.gifpath.endsWith(".gif")) {
                    gifBadge.setVisibility(View.VISIBLE);
                } else {
                    gifBadge.setVisibility(View.GONE);
                }

                // The cover address is master_path_tag followed by end_id parsed as an int, so
                // "007" becomes prefix + "7"; an end_id that is not a decimal integer throws
                // NumberFormatException during binding.
                Glide.with(mContext).load(inputRecord.master_path_tag + Integer.parseInt(inputRecord.end_id)).into(img);

                break;

            case 1:
                final LinearLayout native_ad_container = helper.getView(R.id.native_ad_container);
                // A new NativeAdManager is made on every bind, so each time an ad row is bound or
                // rebound it asks for an ad again.
                new NativeAdManager().showAd(activity, native_ad_container, AdManager.adPosId9);
                break;
        }


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Both views carry the same record tag, so they share one branch.
            case R.id.ll_root:
            case R.id.acti:
                if (!NetworkUtil.isNetworkAvailable((Activity) mContext)) { //无网状态
                    ToastUtil.showToast(mContext, R.string.np_nocrazy_network);
                    break;
                }

                MediaRecord mark = (MediaRecord) v.getTag();
                // Started for a result (the photo video's sticker button), the tap answers with the
                // picture that the row shows instead of opening the maker.
                if (((Activity) mContext).getCallingActivity() != null) {
                    Intent intent = new Intent();
                    // This is the same string the row's cover was loaded from, e.g. prefix + "12"
                    // for end_id "12".
                    intent.putExtra("image", mark.master_path_tag + Integer.parseInt(mark.end_id));
                    ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                    ((Activity) mContext).finish();
                    break;
                }
                // Both branches start MadeEmojeActivity with the record under "INTENTKEY_VALUE"
                // and request code 1, so the caller's onActivityResult sees code 1 either way;
                // only the ad load before launch differs.
                if (!PrefsUtil.getInstance(mContext).getBoolean("AddView_TAG")) {
                    Log.i("aa", "===0===");
                    Intent intent = new Intent();
                    intent.setClass(mContext, MadeEmojeActivity.class);
                    intent.putExtra("INTENTKEY_VALUE", mark);
                    ((Activity) mContext).startActivityForResult(intent, 1);
                } else {
                    AdManager.getInstance().loadAd((Activity) mContext);
                    Intent intent = new Intent();
                    intent.setClass(mContext, MadeEmojeActivity.class);
                    intent.putExtra("INTENTKEY_VALUE", mark);
                    ((Activity) mContext).startActivityForResult(intent, 1);
                }

                break;

            default:
                break;

        }

    }
}
