/*
 * Lists AlbumEntity items as rows with an image and a title. Tapping a row sets the AlbumEntity as
 * the hosting activity's result under "name" and finishes that activity. The adapter's context
 * must be an Activity, because onClick casts it.
 */
package com.pridatra.npc.makeflv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.AlbumEntity;

import java.util.List;

public class ResTypeAdapter extends BaseQuickAdapter<AlbumEntity, BaseViewHolder> implements View.OnClickListener {

    public ResTypeAdapter(@Nullable List<AlbumEntity> data) {
        super(R.layout.item_restype, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, AlbumEntity item) {
        SimpleDraweeView imageView = helper.getView(R.id.sdv_image);
        LinearLayout container = helper.getView(R.id.ll_item);
        TextView title = helper.getView(R.id.tv_title);
        // imgpath is parsed into a Uri for the Fresco SimpleDraweeView, which then loads the image
        // itself.
        Uri uri = Uri.parse(item.imgpath);
        imageView.setImageURI(uri);
        title.setText(item.title);
        // The row carries its own entity as a tag, so the one shared listener knows which album
        // was tapped.
        container.setTag(item);
        container.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        AlbumEntity mBean = (AlbumEntity) v.getTag();
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_item:
                // putExtra only accepts an AlbumEntity here if it is Serializable or Parcelable.
                intent.putExtra("name", mBean);
                Activity activity = (Activity) mContext;
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
        }
    }

}
