/*
 * Binds CommentItem replies to rows showing the author's avatar, nickname and sex, the time, the
 * ip fields, and a body that is either text or an image. It also routes taps on each row's buttons
 * to other screens. setActivity and setComments must be called before the list is attached,
 * because rows are inflated from the activity and getItemCount reads the comment list directly.
 * Every button carries its CommentItem as tag, so the single onClick picks the target screen from
 * the view id alone.
 */
package com.pridatra.npc.makeflv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.CommentItem;
import com.pridatra.npc.makeflv.ui.EditComentActivity;
import com.pridatra.npc.makeflv.ui.ReplyCommentActivity;
import com.pridatra.npc.makeflv.ui.UserWorksActivity;
import com.pridatra.npc.makeflv.util.IntentKeys;
import com.pridatra.npc.makeflv.util.PrefsUtil;

import java.util.List;

public class ReplyCommentAdapter extends RecyclerView.Adapter<ReplyCommentAdapter.ReplyCommentViewHolder> implements View.OnClickListener {
    Activity activity;
    private List<CommentItem> comments;
    Context context;
    String openId;
    public ReplyCommentAdapter(Context c){
        this.context = c;
        openId = PrefsUtil.getInstance(context).getString("OpenId");
    }
    public List<CommentItem> getComments() {
        return comments;
    }
    @Override
    public void onBindViewHolder(ReplyCommentViewHolder holder, int position) {
        // Nothing is bound when the list is null or empty, so the row keeps whatever its views
        // last showed.
        if (comments == null || comments.size() == 0)
        { return;}
        if (position > comments.size())
            {return;}
        Log.i("aa", "====" + position);
        CommentItem it = comments.get(position);
        // The avatar is a Fresco SimpleDraweeView, so the url is handed over as a Uri and Fresco
        // loads it.
        Uri uri = Uri.parse(it.user.image);
        holder.avatar.setImageURI(uri);
        holder.nickname.setText(it.user.nickname);
        holder.sex.setText(it.user.sex);
        // content type 0: Base64-encoded text, 1: image url
        int type = Integer.parseInt(it.contentType);
        switch (type){
            case 0:
                // The decoded bytes become a String in the platform default charset. If that
                // String is empty, the raw content is shown instead.
                byte readBuffer[] = Base64.decode(it.content, Base64.DEFAULT);
                String t = new String(readBuffer);
                if (TextUtils.isEmpty(t)){
                    holder.contentText.setText(it.content);
                }
                else {
                    holder.contentText.setText(t);
                }
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentImage.setVisibility(View.GONE);

                break;
            case 1:
                holder.contentImage.setVisibility(View.VISIBLE);
                holder.contentText.setVisibility(View.GONE);
                Glide.with(context).load(it.content).into(holder.contentImage);
                break;
            // Unknown types hide both body views, leaving only the header and footer fields
            // visible.
            default:
                holder.contentText.setVisibility(View.GONE);
                holder.contentImage.setVisibility(View.GONE);
                break;
        }
        holder.ip.setText(it.ip);
        holder.ipStr.setText(it.ipstr);
        holder.time.setText(it._time);
        holder.editButton.setVisibility(View.GONE);
        // Each button gets this comment as its tag, so onClick can recover it from whichever view
        // was tapped.
        holder.editButton.setTag(it);
        holder.editButton.setOnClickListener(this);
        if (it.replynum != 0)
        {
            holder.replyButton.setVisibility(View.GONE);
        }
        else {
            holder.replyButton.setVisibility(View.GONE);
        }
        holder.replyButton.setTag(it);
        holder.replyButton.setOnClickListener(this);
        holder.userWorksButton.setTag(it);
        holder.userWorksButton.setOnClickListener(this);
    }

    @Override
    public ReplyCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation uses the activity from setActivity, not the constructor's context, so
        // setActivity must be called first.
        return new ReplyCommentViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_reply_comment, parent, false));
    }
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setComments(List<CommentItem> lists) {
        this.comments = lists;
    }

    @Override
    public int getItemCount() {
        // Throws if setComments has not been called, because the list starts out null.
        return comments.size();
    }
    class ReplyCommentViewHolder extends RecyclerView.ViewHolder{
        /**
         * These initializers run after super(itemView) returns, so itemView is already set when
         * each lookup runs.
         */
        SimpleDraweeView avatar = itemView.findViewById(R.id.sdv_image);
        TextView sex = itemView.findViewById(R.id.sex);
        TextView nickname = itemView.findViewById(R.id.username);
        TextView time = itemView.findViewById(R.id.timetext);
        TextView editButton = itemView.findViewById(R.id.edit);
        TextView contentText = itemView.findViewById(R.id.commentContent);
        TextView ip = itemView.findViewById(R.id.ip);
        TextView ipStr = itemView.findViewById(R.id.ipstr);
        TextView replyButton = itemView.findViewById(R.id.replynum);
        ImageView contentImage = itemView.findViewById(R.id.image);
        View userWorksButton = itemView.findViewById(R.id.userinfo);
        public ReplyCommentViewHolder(View itemView) {
            super(itemView);

        }
    }

    @Override
    public void onClick(View view) {
        // Every clickable view carries its CommentItem tag from onBindViewHolder, so the cast
        // holds for all three ids.
        CommentItem item = (CommentItem) view.getTag();
        Intent i = new Intent();
        int id = view.getId();
        // The reply screen gets the whole comment under IntentKeys.VALUE, while the edit screen
        // gets it under "name".
        if (id == R.id.replynum){
            i.putExtra(IntentKeys.VALUE, item);
            i.setClass(context, ReplyCommentActivity.class);
            context.startActivity(i);
        }
        else if (id == R.id.edit){
            i.putExtra("name", item);
            i.setClass(context, EditComentActivity.class);
            context.startActivity(i);
        }
        else if (id == R.id.userinfo){
            // The works screen only needs the author's openId, so only that string is sent.
            Intent in = new Intent(context, UserWorksActivity.class);
            in.putExtra(IntentKeys.VALUE, item.user.openId);
            context.startActivity(in);
        }
    }
}
