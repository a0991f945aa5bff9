/*
 * Inflates a video item layout, sizes its player to the screen width at 16:9, and binds a
 * VideoItem's first resource as cover image and play source. setController must run before bind,
 * which uses the controller.
 */
package com.pridatra.npc.makeflv.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.VideoItem;
import com.pridatra.npc.makeflv.videoUitl.NpcVideoPlayer;
import com.pridatra.npc.makeflv.videoUitl.TxVideoPlayerController;

public class NpcVideoItemView extends LinearLayout implements View.OnClickListener {

    public NpcVideoPlayer videoPlayer;
    public TxVideoPlayerController controller;
    private final Context context;

    public NpcVideoItemView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_npc_video_new, this);
        initLayout();

    }



    private void initLayout() {
        videoPlayer = findViewById(R.id.videoPlayer);

        ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();

        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

        layoutParams.width = screenWidth;
        // For a 1080 px wide screen the height is 1080 * 9 / 16 = 607.5, truncated to 607.
        layoutParams.height = (int) (layoutParams.width * 9f / 16f);
        videoPlayer.setLayoutParams(layoutParams);
    }

    /**
     * Reads only entry 0 of resInfos.arrlist, so that list must not be empty; title and length are
     * reset before the cover is loaded with Glide.
     */
    public void bind(VideoItem videoData) {
        controller.setTitle("");
        controller.setLenght(0);
        Glide.with(getContext()).load(videoData.resInfos.arrlist.get(0).imgPath).into(controller.coverImageView());
        videoPlayer.setUp(
                videoData.resInfos.arrlist.get(0).resPath,null
        );
    }

    public void setController(TxVideoPlayerController controller) {
        this.controller = controller;
        videoPlayer.setController(controller);
    }

    @Override
    public void onClick(View view) {
    }
}
