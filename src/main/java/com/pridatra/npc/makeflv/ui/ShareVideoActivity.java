/*
 * The video's path, from the ImageSelectItem passed in, drives both playback and every share. The
 * QQ button builds a share bundle for the Tencent SDK, and the outcome returns through
 * shareListener. Both WeChat buttons go through sendToWechat and differ only in the WeChat screen
 * they name. onActivityResult hands results back to Tencent, which then reports to shareListener
 * after the QQ screen closes.
 */
package com.pridatra.npc.makeflv.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ImageSelectItem;
import com.pridatra.npc.makeflv.util.ToastUtil;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

/**
 * Shares one of the user's videos ("name" = ImageSelectItem): it plays, and the buttons send it
 * to QQ (through the QQ SDK) or to a WeChat chat or Moments (by intent).
 */
public class ShareVideoActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageSelectItem video;
    private Tencent tencent;

    /**
     * Success and error each show a toast, the error with the SDK's own message; cancel and
     * warning show nothing.
     */
    private final IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            ToastUtil.showToast(ShareVideoActivity.this, R.string.is_share_sucess);
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.showToast(ShareVideoActivity.this, uiError.errorMessage);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWarning(int i) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_video);
        video = (ImageSelectItem) getIntent().getSerializableExtra("name");
        VideoView player = findViewById(R.id.share_video);
        player.setVideoPath(video.path);
        player.start();
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_moments).setOnClickListener(this);
        // Created once here and used by each QQ share.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_qq) {
            // The bundle carries the local file path and the app's name for the QQ share screen.
            Bundle params = new Bundle();
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, video.path);
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, getString(R.string.app_name));
            tencent.shareToQQ(this, params, shareListener);
        } else {
            // Every button other than share_qq comes here: share_wechat opens the chat screen, and
            // any other button opens the Moments screen.
            sendToWechat(id == R.id.share_wechat ? "com.tencent.mm.ui.tools.ShareImgUI"
                    : "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        }
    }

    private void sendToWechat(String screen) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("video/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(video.path)))
                .setComponent(new ComponentName("com.tencent.mm", screen));
        // startActivity throws when WeChat or that screen isn't there, and the catch turns any
        // exception into the no-WeChat toast instead of a crash.
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.no_wechat);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the QQ screen's result to the SDK, which reports it to shareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
