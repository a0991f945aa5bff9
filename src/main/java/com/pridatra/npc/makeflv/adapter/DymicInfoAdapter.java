/*
 * Renders feed posts that combine an author header, decoded text, optional media and counters for
 * likes, dislikes, messages and shares. It can also insert a native ad block into selected rows.
 * The post's type picks the media: none, a grid of images whose column count depends on the image
 * count, or an inline video player. Media views are rebuilt on every bind after the container is
 * cleared, so a recycled row does not keep the previous post's grid or player. Several views are
 * tagged with the post, and the click handler opens the post detail screen for the item layout and
 * the message count.
 */
package com.pridatra.npc.makeflv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ResourceEntry;
import com.pridatra.npc.makeflv.model.VideoItem;
import com.pridatra.npc.makeflv.orc.ItemMarker;
import com.pridatra.npc.makeflv.ui.DymicInfoActivity;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.DefaultImageUtil;
import com.pridatra.npc.makeflv.util.NativeAdManager;
import com.pridatra.npc.makeflv.util.LogUtil2;
import com.pridatra.npc.makeflv.util.PrefsUtil;
import com.pridatra.npc.makeflv.videoUitl.TxVideoPlayerController;
import com.pridatra.npc.makeflv.view.NpcGridView;
import com.pridatra.npc.makeflv.view.NpcVideoItemView;

import java.util.List;

public class DymicInfoAdapter extends BaseQuickAdapter<VideoItem, BaseViewHolder>    implements  View.OnClickListener{

    /**
     * Stored by setOnItemClickListener.
     */
    private ImageGridAdapter.OnItemClickListener itemClickListener = null;

    /**
     * Stored by setCallback.
     */
    ItemMarker callback;
    public DymicInfoAdapter(@Nullable List<VideoItem> data) {
        super(R.layout.item_dymic_info, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, VideoItem o) {
        SimpleDraweeView avatar=baseViewHolder.getView(R.id.avatar);
        TextView nickname= baseViewHolder.getView(R.id.nickname);
        TextView time= baseViewHolder.getView(R.id.time);
        ImageView image= baseViewHolder.getView(R.id.itemimage);
        TextView content= baseViewHolder.getView(R.id.content);
        LinearLayout mediacontainer= baseViewHolder.getView(R.id.mediacontainer);
        TextView goodcount= baseViewHolder.getView(R.id.goodcount);
        TextView msgcount= baseViewHolder.getView(R.id.msgcount);
        LinearLayout commentlayout= baseViewHolder.getView(R.id.commentlayout);
        ImageView goodlogo= baseViewHolder.getView(R.id.goodlogo);
        TextView srappmsg= baseViewHolder.getView(R.id.srappmsg);
        LinearLayout itemlayout= baseViewHolder.getView(R.id.itemlayout);
        TextView badcount= baseViewHolder.getView(R.id.badcount);
        TextView sharecount= baseViewHolder.getView(R.id.sharecount);
        TextView edit= baseViewHolder.getView(R.id.edit);
        LinearLayout goodlayout= baseViewHolder.getView(R.id.goodlayout);
        LinearLayout badlayout= baseViewHolder.getView(R.id.badlayout);
        LinearLayout ad= baseViewHolder.getView(R.id.ad);

        // type is a numeric string, and a non-numeric value throws NumberFormatException during
        // binding.
        switch ((Integer.parseInt(o.type))){
            case 0:
                srappmsg.setVisibility(View.GONE);
                // Clearing the container before hiding it releases any grid or player left over
                // from the row's previous post.
                mediacontainer.removeAllViews();
                mediacontainer.setVisibility(View.GONE);
                break;
            case 1:
                mediacontainer.setVisibility(View.VISIBLE);
                srappmsg.setVisibility(View.GONE);
                // A new grid and adapter are built on every bind, so the grid always reflects this
                // post's image list.
                GridView gridView=new NpcGridView(mContext);
                int size=o.resInfos.arrlist.size();
                // One image gives one column, and two or four images give two columns, so four
                // form a 2x2 block. Every other count uses three columns; for example, five images
                // fill a row of three and a row of two.
                switch (size)
                {
                    case 1:
                        gridView.setNumColumns(1);
                        break;
                    case 3:
                        gridView.setNumColumns(3);
                        break;
                    case 6:
                        gridView.setNumColumns(3);
                        break;
                    case 2:
                        gridView.setNumColumns(2);
                        break;
                    case 4:
                        gridView.setNumColumns(2);
                        break;
                    case 5:
                        gridView.setNumColumns(3);
                        break;
                    case 9:
                        gridView.setNumColumns(3);
                        break;
                    default:
                        gridView.setNumColumns(3);
                        break;
                }
                // The cast requires mContext to be an Activity.
                MomentImageGridAdapter adapter=new MomentImageGridAdapter();
                adapter.setActivity((Activity) mContext);
                adapter.setItems(o.resInfos.arrlist);
                gridView.setAdapter(adapter);
                mediacontainer.removeAllViews();
                mediacontainer.addView(gridView);
                mediacontainer.setVisibility(View.VISIBLE);
                break;
            case 2:
                srappmsg.setVisibility(View.GONE);
                // The player view and its controller are created on every bind, and the controller
                // is attached before the post is bound.
                NpcVideoItemView itemView = new NpcVideoItemView(mContext);
                TxVideoPlayerController controller = new TxVideoPlayerController(mContext);
                    itemView.setController(controller);

                List<ResourceEntry> resources=o.resInfos.arrlist;
                // A video post with no resources hides the container instead of showing an empty
                // player.
                if(resources!=null&&resources.size()!=0){
                    itemView.bind(o);
                    mediacontainer.removeAllViews();
                    mediacontainer.addView(itemView);
                    mediacontainer.setVisibility(View.VISIBLE);
                }else{
                    mediacontainer.setVisibility(View.GONE);
                }


                break;
            default:
                srappmsg.setVisibility(View.GONE);
                mediacontainer.setVisibility(View.GONE);
                break;
        }
        // Post text is stored Base64-encoded and the decoded bytes are shown. If decoding yields
        // no characters, the raw title is shown instead. Invalid Base64 makes decode throw.
        byte[] bstring = Base64.decode(o.title, Base64.DEFAULT);
        String s= new String(bstring);
        if(TextUtils.isEmpty(s)){
            content.setText(o.title);
        }else{
            content.setText(s);
        }

        time.setText(o._time+"  ");
        nickname.setText(o.user.nickname);
        avatar.setImageURI(Uri.parse(o.user.image));
        avatar.setTag(o);
        msgcount.setTag(o);
        itemlayout.setTag(o);
        itemlayout.setOnClickListener(this);
        goodcount.setText(o.good);
        // msgNum, bad and share are turned into text by concatenating them with an empty string.
        msgcount.setText(""+o.msgNum);
        badcount.setText(""+o.bad);
        sharecount.setText(""+o.share);
        sharecount.setTag(o);
        edit.setTag(o);
        goodlayout.setTag(o);
        badlayout.setTag(o);

        // Ad block shown only at list positions 2 and 12
        if(PrefsUtil.getInstance(mContext).getBoolean("AddView_TAG")){
            // Adapter positions are zero-based, so these are the third and thirteenth rows.
            if(baseViewHolder.getAdapterPosition()==2||baseViewHolder.getAdapterPosition()==12){
                ad.setVisibility(View.VISIBLE);
                View adview=((Activity)mContext).getLayoutInflater().inflate(R.layout.item_foot_adview,null);
                LinearLayout adLayout=adview.findViewById(R.id.ad_layout);
                // Emptying the container before adding keeps a rebound row from stacking a second
                // ad.
                if(ad.getChildCount()>0){
                    ad.removeAllViews();
                }
                ad.addView(adview);
                // The native ad fills adLayout inside the inflated view, using the position id
                // adPosId11.
                new NativeAdManager().showAd((Activity) mContext, adLayout, AdManager.adPosId11);
                TextView adTitle=adview.findViewById(R.id.username);
                // The ad header reuses the username and avatar ids, filled with a title and an
                // image URL from DefaultImageUtil.
                adTitle.setText(DefaultImageUtil.getTitle());
                Uri uri=Uri.parse(DefaultImageUtil.getImageUrl((Activity) mContext));
                SimpleDraweeView adAvatar=  adview.findViewById(R.id.avatar);
                adAvatar.setImageURI(uri);
            }else{
                // Other positions drop any ad a recycled row was carrying and hide the block.
                ad.removeAllViews();
                ad.setVisibility(View.GONE);
            }
        }

    }


    public void setCallback(ItemMarker marker) {
        this.callback = marker;
    }



    @Override
    public void onClick(View v) {
        LogUtil2.debug("aa","=============onClick===");
        // Requires the tapped view to be tagged with a VideoItem; convert tags both msgcount and
        // itemlayout.
        VideoItem o= (VideoItem) v.getTag();
        PrefsUtil.getInstance(mContext).getString("OpenId");
        switch (v.getId()){
            // Both cases open the detail screen with the whole post under INTENTKEY_VALUE.
            case R.id.msgcount:
            case R.id.itemlayout:
                Intent intent=new Intent(mContext, DymicInfoActivity.class);
                intent.putExtra("INTENTKEY_VALUE",o);
                mContext.startActivity(intent);
                break;

        }
    }
    /**
     * 点击item
     *
     */
    public void setOnItemClickListener(ImageGridAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
