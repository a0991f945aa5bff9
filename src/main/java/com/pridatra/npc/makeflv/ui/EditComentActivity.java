/*
 * Fills postId from the intent's target, and also commentId for a reply. send then checks for a
 * signed-in user and non-empty text before it posts the form. A loading dialog covers the request,
 * and each of HttpHelper's three callbacks closes it.
 */
package com.pridatra.npc.makeflv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.CommentItem;
import com.pridatra.npc.makeflv.model.UserResponse;
import com.pridatra.npc.makeflv.model.VideoItem;
import com.pridatra.npc.makeflv.ui.multi_image_selector.dialog.LoadingDialog;
import com.pridatra.npc.makeflv.util.BackListener;
import com.pridatra.npc.makeflv.util.HttpHelper;
import com.pridatra.npc.makeflv.util.PrefsUtil;
import com.pridatra.npc.makeflv.util.ToastUtil;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes a comment on a post, or a reply to a comment: "name" holds the VideoItem or the
 * CommentItem. The text goes Base64-encoded, as the comment lists read it; on success the screen
 * finishes with RESULT_OK so the list can load it.
 */
public class EditComentActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText editText;
    private String postId;
    /**
     * Only a CommentItem fills this, so a comment on a post sends an empty commentid.
     */
    private String commentId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_comment);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        TextView target = findViewById(R.id.comment_target);
        editText = findViewById(R.id.comment_edit);
        findViewById(R.id.comment_send).setOnClickListener(this);

        Serializable item = getIntent().getSerializableExtra("name");
        if (item instanceof CommentItem) {
            CommentItem comment = (CommentItem) item;
            // A reply is posted under the comment's topic_id, with the comment's own id as
            // commentid.
            postId = comment.topic_id;
            commentId = comment.id;
            actionBar.setTitle("回复");
            target.setText("回复 " + comment.user.nickname);
        } else if (item instanceof VideoItem) {
            postId = ((VideoItem) item).videoid;
            actionBar.setTitle("评论");
            target.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.comment_send) {
            // The text is trimmed so that text made only of spaces counts as empty in send.
            send(editText.getText().toString().trim());
        }
    }

    /** Without a signed-in user the sign-in opens instead; an empty text is refused. */
    private void send(String text) {
        // The stored OpenId marks a signed-in user. Without one the sign-in screen opens, and this
        // screen stays open with its text.
        String openId = PrefsUtil.getInstance(this).getString("OpenId");
        if (TextUtils.isEmpty(openId)) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showToast(this, "请输入内容");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", postId);
        params.put("commentid", commentId);
        params.put("openId", openId);
        params.put("contentType", "0");
        // NO_WRAP keeps the encoded text on one line, without the line breaks that the default
        // flag inserts.
        params.put("content", Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        LoadingDialog.show(this);
        HttpHelper.postForm(this, "http://app.server.example/egpull/add_comment.php?", params, new BackListener() {
            @Override
            public void onBackListenerSuceesse(Object result) {
                LoadingDialog.dismiss();
                // The server's message is shown whether or not the request succeeded. Only
                // J_return true finishes the screen; otherwise the text remains for another try.
                UserResponse response = new Gson().fromJson(result.toString(), UserResponse.class);
                ToastUtil.showToast(EditComentActivity.this, response.J_data.msg);
                if (response.J_return) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onBackListenerFailer(Object result) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(EditComentActivity.this, result.toString());
            }

            @Override
            public void onBackListenerSafeNetError(Object result) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(EditComentActivity.this, result.toString());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
