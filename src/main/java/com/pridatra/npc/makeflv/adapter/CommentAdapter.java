/*
 * Binds comments to rows that show the author's avatar, name, sex, time and IP fields, plus either
 * text or an image depending on the comment's content type. The edit control, the reply counter
 * and the user info block are each tagged with the comment. One click handler sends that comment
 * to the user works, edit or reply screen, depending on which view was tapped. The signed-in
 * user's id is read from preferences on every bind to decide whether the edit control appears.
 */
package com.pridatra.npc.makeflv.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.CommentItem;
import com.pridatra.npc.makeflv.ui.EditComentActivity;
import com.pridatra.npc.makeflv.ui.ReplyCommentActivity;
import com.pridatra.npc.makeflv.ui.UserWorksActivity;
import com.pridatra.npc.makeflv.util.IntentKeys;
import com.pridatra.npc.makeflv.util.PrefsUtil;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentItem, BaseViewHolder> implements View.OnClickListener {

    String openId;

    public CommentAdapter(@Nullable List<CommentItem> data) {
        super(R.layout.item_comment, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, CommentItem o) {
        SimpleDraweeView avatar=baseViewHolder.getView(R.id.avatar);
        TextView sex=baseViewHolder.getView(R.id.sex);
        TextView nickname=baseViewHolder.getView(R.id.username);
        TextView time=baseViewHolder.getView(R.id.timetext);
        TextView edit=baseViewHolder.getView(R.id.edit);
        TextView content=baseViewHolder.getView(R.id.commentContent);
        TextView ip=baseViewHolder.getView(R.id.ip);
        TextView ipstr=baseViewHolder.getView(R.id.ipstr);
        TextView replynum=baseViewHolder.getView(R.id.replynum);
        ImageView image=baseViewHolder.getView(R.id.imageview);


        View userinfo=baseViewHolder.getView(R.id.userinfo);
        avatar.setImageURI(Uri.parse(o.user.image));
        nickname.setText(o.user.nickname);
        sex.setText(o.user.sex);
        // contentType is a numeric string, and a non-numeric value throws NumberFormatException
        // during binding. Type 0 is text, 1 is an image URL, and any other value hides both views.
        switch (Integer.parseInt(o.contentType)){
            case 0:
                // Text content is stored Base64-encoded and the decoded bytes are shown. If
                // decoding yields no characters, the raw string is shown instead. Input that is
                // not valid Base64 makes decode throw.
                byte[] bstring = Base64.decode(o.content, Base64.DEFAULT);
                String s= new String(bstring);
                if(TextUtils.isEmpty(s)){
                    content.setText(o.content);
                }else{
                    content.setText(s);
                }
                // Every branch sets both views explicitly, because a recycled row may still be
                // showing the other kind of content.
                content.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
                break;
            case 1:
                image.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                Glide.with(mContext).load(o.content).into(image);
                break;
            default:
                content.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                break;
        }

        ip.setText(o.ip);
        ipstr.setText(o.ipstr);
        time.setText(o._time);

        openId= PrefsUtil.getInstance(mContext).getString("OpenId");
        // The edit control is hidden when the stored OpenId matches the comment author's id, and
        // shown for comments by anyone else.
        if(openId.equals(o.user.openId)){
            edit.setVisibility(View.GONE);
        }else{
            edit.setVisibility(View.VISIBLE);
        }

        edit.setTag(o);
        edit.setOnClickListener(this);
        // A count of 0 hides the label; otherwise it reads like "3回复" for three replies.
        if(o.replynum!=0){
            replynum.setVisibility(View.VISIBLE);
            replynum.setText(o.replynum+"回复");
        }else{
            replynum.setVisibility(View.GONE);
        }
        replynum.setTag(o);
        replynum.setOnClickListener(this);
        userinfo.setTag(o);
        userinfo.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // Every handled view is tagged with its CommentItem in convert, so this cast holds for all
        // three cases.
        CommentItem o= (CommentItem) v.getTag();
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.userinfo:
                // Replaces the empty intent with one aimed at the user works screen, passing only
                // the author's openId rather than the whole comment.
                intent=new Intent(mContext, UserWorksActivity.class);
                intent.putExtra(IntentKeys.VALUE,o.user.openId);
                mContext.startActivity(intent);
                break;
            case R.id.edit:
                // The edit screen receives the comment under the key name, while the reply screen
                // reads it under IntentKeys.VALUE.
                intent.putExtra("name",o);
                intent.setClass(mContext, EditComentActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.replynum:
                intent.putExtra(IntentKeys.VALUE,o);
                intent.setClass(mContext, ReplyCommentActivity.class);
                mContext.startActivity(intent);
                break;

        }
    }
}
