/*
 * Shows one comment with its replies, and lets the user open an editor to reply to it. The comment
 * arrives through the launching Intent. A wrapper adapter puts it at the top of a RecyclerView as
 * a header, and the replies fill the rows below. Replies come from an HTTP endpoint 20 at a time:
 * the first page loads on start, and later pages are appended when the user scrolls to the bottom.
 * The field `comment` must be set before `initViews` runs, because the views, the header and every
 * request URL read it. The `page` counter and the `replies` list are shared by the scroll
 * listener, `loadReplies` and the result handler.
 */
package com.pridatra.npc.makeflv.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.CommentListResponse;
import com.pridatra.npc.makeflv.model.CommentItem;
import com.pridatra.npc.makeflv.adapter.HeaderRecyclerAndFooterWrapperAdapter;
import com.pridatra.npc.makeflv.adapter.ReplyCommentAdapter;
import com.pridatra.npc.makeflv.adapter.ViewHolder;
import com.pridatra.npc.makeflv.ui.multi_image_selector.dialog.LoadingDialog;
import com.pridatra.npc.makeflv.util.BackListener;
import com.pridatra.npc.makeflv.util.DensityUtil;
import com.pridatra.npc.makeflv.util.HttpHelper;
import com.pridatra.npc.makeflv.util.IntentKeys;
import com.pridatra.npc.makeflv.util.NetworkUtil;
import com.pridatra.npc.makeflv.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ReplyCommentActivity extends AppCompatActivity implements View.OnClickListener {
    TextView replyView;
    RecyclerView recyclerView;
    CommentItem comment;
    ReplyCommentAdapter replyAdapter;
    HeaderRecyclerAndFooterWrapperAdapter headerFooterAdapter;
    /**
     * The list handed to `replyAdapter` in `initViews`; the scroll listener reads its size to
     * decide whether another full page may exist.
     */
    List<CommentItem> replies = new ArrayList<>();
    /**
     * Zero-based index of the last reply page asked for; the scroll listener advances it, and a
     * fresh load resets it to 0.
     */
    int page = 0;

    /**
     * Wraps `replyAdapter` so that the parent comment renders as the list header, and attaches the
     * wrapper to the RecyclerView; `convertHeader` fills that header from `comment`.
     */
    private void initAdapter() {
        headerFooterAdapter = new HeaderRecyclerAndFooterWrapperAdapter(replyAdapter) {
            @Override
            protected void convertHeader(ViewHolder holderItem, int position, int type, Object object) {
                // Only the header registered with this layout in `setHeader` below is filled; any
                // other header type is left untouched.
                if (type == R.layout.comnet_show_reply) {
                    TextView nickName = holderItem.getView(R.id.show_name);
                    nickName.setText(comment.user.nickname);
                    SimpleDraweeView imageView = holderItem.getView(R.id.sm_image);
                    imageView.setImageURI(Uri.parse(comment.user.image));
                    TextView sexView = holderItem.getView(R.id.show_sex);
                    TextView aloctView = holderItem.getView(R.id.show_aoct);
                    TextView timeView = holderItem.getView(R.id.show_time);
                    aloctView.setVisibility(View.GONE);
                    TextView contentView = holderItem.getView(R.id.show_context);
                    TextView ipView = holderItem.getView(R.id.show_ipview);
                    TextView ipstrView = holderItem.getView(R.id.show_ipstrview);

                    ImageView comentImage = holderItem.getView(R.id.coment_img);
                    sexView.setText(comment.user.sex);
                    // 0: Base64-encoded text, 1: image URL, anything else shows no content
                    int type_id = Integer.parseInt(comment.contentType);
                    switch (type_id) {
                        case 1:
                            Glide.with(ReplyCommentActivity.this)
                                    .load(comment.content)
                                    .into(comentImage);
                            comentImage.setVisibility(View.VISIBLE);
                            contentView.setVisibility(View.GONE);
                            break;
                        case 0:
                            // If the decoded bytes give an empty string, the raw content is shown
                            // instead.
                            byte[] decoded = Base64.decode(comment.content, Base64.DEFAULT);
                            String comentTxt = new String(decoded);
                            if (TextUtils.isEmpty(comentTxt)) {
                                contentView.setText(comment.content);
                            } else {
                                contentView.setText(comentTxt);
                            }
                            contentView.setVisibility(View.VISIBLE);
                            comentImage.setVisibility(View.GONE);
                            break;
                        default:
                            contentView.setVisibility(View.GONE);
                            comentImage.setVisibility(View.GONE);
                            break;
                    }
                    ipView.setText(comment.ip);
                    ipstrView.setText(comment.ipstr);
                    timeView.setText(comment._time);

                }
            }
        };
        // Registers the header at index 0 with layout `comnet_show_reply`, the same type
        // `convertHeader` checks for.
        headerFooterAdapter.setHeader(0, R.layout.comnet_show_reply, 0);
        recyclerView.setAdapter(headerFooterAdapter);
    }

    /**
     * The `page` argument shadows the field, so the query uses whatever the caller passes. With
     * `more` true the results are appended; with `more` false they replace the current list.
     */
    private void loadReplies(final int page, final boolean more) {
        // With no network the method returns at once: no dialog, no request, and the footer is not
        // changed.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        LoadingDialog.show(this, "正在加载数据");
        // The query names the topic, the comment whose replies are wanted, and the zero-based page
        // index.
        String url = "http://api.example/egpull/getCommentReplys.php?id=" + comment.topic_id + "&commentid=" + comment.id + "&page=" + page;
        HttpHelper.get(this, url, new BackListener() {
            @Override
            public void onBackListenerFailer(Object object) {
                // Both failure callbacks show the footer and turn load-more off, so further
                // scrolling sends no more requests, then show the message as a Snackbar.
                headerFooterAdapter.setFooterVisible(true);
                headerFooterAdapter.setLoadMoreEnabled(false);
                LoadingDialog.dismiss();
                Snackbar.make(recyclerView, object.toString(), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }

            @Override
            public void onBackListenerSafeNetError(Object object) {
                headerFooterAdapter.setFooterVisible(true);
                headerFooterAdapter.setLoadMoreEnabled(false);
                LoadingDialog.dismiss();
                Snackbar.make(recyclerView, object.toString(), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }

            @Override
            public void onBackListenerSuceesse(Object object) {
                LoadingDialog.dismiss();
                Log.i("aa", object + "============reback");
                // The response text is parsed with Gson; `J_return` marks success, and `J_data`
                // holds this page's replies.
                CommentListResponse commentListResponse = new Gson().fromJson(object.toString(), CommentListResponse.class);
                if (commentListResponse.J_return) {
                    if (more) {
                        replyAdapter.getComments().addAll(commentListResponse.J_data);
                    } else {
                        replyAdapter.getComments().clear();
                        replyAdapter.getComments().addAll(commentListResponse.J_data);
                    }

                    // A page shorter than 20 items is taken as the last one. For example, 20 items
                    // keep load-more on, while 7 items show the footer and stop paging.
                    if (commentListResponse.J_data.size() < 20) {
                        headerFooterAdapter.setFooterVisible(true);
                        headerFooterAdapter.setLoadMoreEnabled(false);
                    } else {
                        headerFooterAdapter.setLoadMoreEnabled(true);
                    }
                    // Both adapters are notified, because the wrapper also counts the header and
                    // footer rows around the replies.
                    replyAdapter.notifyDataSetChanged();
                    headerFooterAdapter.notifyDataSetChanged();
                } else {
                    // A parsed response without the success flag is treated like a failure: a
                    // generic message is shown and paging stops.
                    Snackbar.make(recyclerView, "error", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    headerFooterAdapter.setFooterVisible(true);
                    headerFooterAdapter.setLoadMoreEnabled(false);
                }

            }
        });
    }

    void initViews() {
        View backView = findViewById(R.id.back_list);
        backView.setOnClickListener(this);
        replyView = findViewById(R.id.reply_tag);
        replyView.setOnClickListener(this);
        View speckText = findViewById(R.id.speck_txt);
        speckText.setOnClickListener(this);
        // The reply prompt and the reply count both come from the comment passed in, not from the
        // loaded list.
        replyView.setText("回复  " + comment.user.nickname);
        TextView commentNumber = findViewById(R.id.comment_number_view);
        commentNumber.setText(comment.replynum + "条回复");
        recyclerView = findViewById(R.id.comment_bottom_list);
        replyAdapter = new ReplyCommentAdapter(this);
        replyAdapter.setActivity(this);
        replyAdapter.setComments(replies);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        SpacesItemDecoration decoration = new SpacesItemDecoration(DensityUtil.dp2px(this, 2.0F), DensityUtil.dp2px(this, 2.0F));
        recyclerView.addItemDecoration(decoration);
        // At the end of the list, with load-more on, the page after the last full one is asked for once.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Loads only when the list cannot scroll further down and every page so far was
                // full. For example, on page 0 with 20 replies, 20 == (0+1)*20, so page 1 is
                // requested. If page 1 brings 7 replies, the size is 27, not 40, and the check
                // fails from then on.
                if (headerFooterAdapter.isLoadMoreEnabled() && !view.canScrollVertically(1) && replies.size() == (page + 1) * 20) {
                    page++;
                    loadReplies(page, true);
                }
            }
        });
        // Starting over: the counter is reset before the first page is requested, so the scroll
        // check measures against one page.
        page = 0;
        loadReplies(0, false);

        initAdapter();
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the `speck_txt` view both just close this screen.
        switch (v.getId()) {
            case R.id.back_list:
                finish();
                break;
            case R.id.reply_tag:
                Intent intent = new Intent();
                intent.setClass(ReplyCommentActivity.this, EditComentActivity.class);
                // The whole comment is passed under the key "name"; request code 1 is the editor's result.
                intent.putExtra("name", comment);
                startActivityForResult(intent, 1);
                break;
            case R.id.speck_txt:
                finish();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reply written in the editor shows once the list is loaded again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            page = 0;
            loadReplies(0, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.replay_comment);
            // The window fills the screen in both directions.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Reads the comment before `initViews`, which dereferences it at once; the value must
            // be a serialized `CommentItem`, or the cast fails.
            comment = (CommentItem) getIntent().getSerializableExtra(IntentKeys.VALUE);
            initViews();

    }
}
