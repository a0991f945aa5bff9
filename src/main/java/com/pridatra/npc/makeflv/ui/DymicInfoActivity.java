/*
 * Shows one posted item (text, an image grid or a video) with its author, counts and a paged
 * comment list. It lets the viewer follow the author, like, dislike, comment and share the item to
 * WeChat as a mini program card. onCreate reads the item from the intent, then initViews builds
 * the comment list and starts the first comment load, and bindMedia fills the header views. Like,
 * dislike, follow and share send form posts keyed by the item's videoid and update labels from the
 * callbacks. Sharing runs through the Handler: both thumbnail branches post a message, and
 * handleMessage sends the WeChat request and closes the loading dialog.
 */
package com.pridatra.npc.makeflv.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.CommentListResponse;
import com.pridatra.npc.makeflv.model.CommentItem;
import com.pridatra.npc.makeflv.model.VideoItem;
import com.pridatra.npc.makeflv.model.ImagePathItem;
import com.pridatra.npc.makeflv.model.ResourceEntry;
import com.pridatra.npc.makeflv.model.UserStatsResponse;
import com.pridatra.npc.makeflv.model.UserResponse;
import com.pridatra.npc.makeflv.adapter.CommentAdapter;
import com.pridatra.npc.makeflv.adapter.MomentImageGridAdapter;
import com.pridatra.npc.makeflv.ui.multi_image_selector.dialog.LoadingDialog;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.BitmapUtil;
import com.pridatra.npc.makeflv.util.BackListener;
import com.pridatra.npc.makeflv.util.DefaultImageUtil;
import com.pridatra.npc.makeflv.util.NativeAdManager;
import com.pridatra.npc.makeflv.util.HttpHelper;
import com.pridatra.npc.makeflv.util.IntentKeys;
import com.pridatra.npc.makeflv.util.NetworkUtil;
import com.pridatra.npc.makeflv.util.PrefsUtil;
import com.pridatra.npc.makeflv.util.ToastUtil;
import com.pridatra.npc.makeflv.videoUitl.TxVideoPlayerController;
import com.pridatra.npc.makeflv.videoUitl.VideoPlayerManager;
import com.pridatra.npc.makeflv.view.NpcGridView;
import com.pridatra.npc.makeflv.view.NpcVideoItemView;
import com.pridatra.npc.makeflv.view.SpacesItemDecoration;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles taps on its own views through onClick and taps on grid images through onItemClick, so
 * both listener interfaces point back at this activity.
 */
public class DymicInfoActivity extends AppCompatActivity implements View.OnClickListener, MomentImageGridAdapter.OnItemClickListener {
    /**
     * The item on screen. It is taken from the intent extra in onCreate, or is a blank VideoItem
     * when none is passed, and nearly every handler reads its videoid, counts or author from here.
     */
    VideoItem mediaInfo;
    RecyclerView commentRecycler;
    CommentAdapter commentAdapter;
    /**
     * Backing list handed to CommentAdapter; loadComments changes the adapter's data and then
     * notifies it.
     */
    List<CommentItem> commentList = new ArrayList<>();
    /**
     * Page number sent to getComments.php. Every caller resets it to 0 before loading, so only the
     * first page is requested.
     */
    int pageIndex = 0;
    /**
     * Created and registered in onCreate; only handleMessage uses it, to send the share request.
     */
    IWXAPI wxApi;
    SVGAImageView svgaView;

    TextView followButton;
    ImageView goodIcon, badIcon;
    TextView goodCount;
    TextView commentCount;
    TextView emptyTip;
    TextView badCount;
    TextView shareCount;

    /**
     * Reused on every image tap: it is cleared and refilled with the tapped grid's paths before
     * being passed to ScaleImageActivity.
     */
    ArrayList<ImagePathItem> imageList = new ArrayList<>();

    /**
     * Plays the like animation before the request is sent, so the feedback does not wait for the
     * server. With no network nothing happens at all, not even the animation.
     */
    private void praise() {
        if (mediaInfo == null) return;
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        playSvga("goodres");

        Log.i("aa", ("http://app.server.example/egpull/add_good.php?"));
        Map<String, String> params = new HashMap<>();
        params.put("ResId", mediaInfo.videoid);
        HttpHelper.postForm(this, "http://app.server.example/egpull/add_good.php?", params, new BackListener() {
            @Override
            public void onBackListenerSuceesse(Object result) {
                // The label is built from the stored count plus one, so good "12" shows 13.
                // mediaInfo.good itself is not changed, so a second success also shows 13.
                goodCount.setText("" + (Integer.parseInt(mediaInfo.good) + 1));
                goodIcon.setImageResource(R.mipmap.ic_featured_play_list_8888);

            }

            @Override
            public void onBackListenerFailer(Object result) {
                ToastUtil.showToast(DymicInfoActivity.this, result.toString());
            }

            @Override
            public void onBackListenerSafeNetError(Object result) {
                ToastUtil.showToast(DymicInfoActivity.this, result.toString());

            }
        });

    }

    /**
     * Shows the loading dialog, records the share on the server, then builds a thumbnail for the
     * WeChat card. For types 1 and 2 the first resource image is loaded with Glide; for any other
     * type the app's default image is used. Either way the result reaches the Handler, which
     * dismisses the dialog.
     */
    private void share() {
        if (mediaInfo == null) return;

        LoadingDialog.show(this);

        Log.i("aa", ("http://app.server.example/egpull/add_share.php?"));
        Map<String, String> params = new HashMap<>();
        params.put("ResId", mediaInfo.videoid);
        // With no listener the reply is ignored, and the share count label keeps the value
        // bindMedia set.
        HttpHelper.postForm(this, "http://app.server.example/egpull/add_share.php?", params, null);

        // get(0) below requires resInfos.arrlist to hold at least one entry for these two types.
        if (Integer.parseInt(mediaInfo.type) == 1 || Integer.parseInt(mediaInfo.type) == 2) {

            Glide
                    .with(this)
                    .asBitmap()
                    .load(mediaInfo.resInfos.arrlist.get(0).imgPath)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Message 0 falls into the Handler's default case, which shows the
                            // share-failed toast.
                            handler.sendEmptyMessage(0);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            Message msg = new Message();
                            msg.what = 1;
                            // The image is requested at original size and then scaled to 200 by
                            // 200 before conversion, which keeps the thumbnail bytes small
                            // whatever the source dimensions are.
                            msg.obj = BitmapUtil.bmpToByteArray(Bitmap.createScaledBitmap(resource, 200, 200, true), true);
                            handler.sendMessage(msg);
                            return false;
                        }
                    })
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        } else {
            // There is no remote image to use, so the default image resource is decoded and sent
            // unscaled as message 1.
            Bitmap resource = BitmapFactory.decodeResource(getResources(), DefaultImageUtil.getDefaultImageRes());
            Message msg = new Message();
            msg.obj = BitmapUtil.bmpToByteArray(resource, true);
            msg.what = 1;
            handler.sendMessage(msg);
        }


    }


    /**
     * Mirrors praise with the dislike animation, add_bad.php and the bad count. On success the
     * label shows mediaInfo.bad plus one, and the stored value stays unchanged.
     */
    private void dislike() {
        if (mediaInfo == null) return;
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        playSvga("badres");

        Log.i("aa", ("http://app.server.example/egpull/add_bad.php?"));
        Map<String, String> params = new HashMap<>();
        params.put("ResId", mediaInfo.videoid);
        HttpHelper.postForm(this, "http://app.server.example/egpull/add_bad.php?", params, new BackListener() {
            @Override
            public void onBackListenerSuceesse(Object result) {
                badCount.setText("" + (Integer.parseInt(mediaInfo.bad) + 1));
                badIcon.setImageResource(R.mipmap.unlike_8888);

            }

            @Override
            public void onBackListenerFailer(Object result) {
                ToastUtil.showToast(DymicInfoActivity.this, result.toString());

            }

            @Override
            public void onBackListenerSafeNetError(Object result) {
                ToastUtil.showToast(DymicInfoActivity.this, result.toString());

            }
        });
    }

    /**
     * Compares the OpenId stored in preferences with the author's openId. When they match, the
     * viewer is the author and the button is hidden. Otherwise the button is shown, and its
     * selected state and text (followed or follow) track state.
     */
    private void updateFollowState(boolean state) {
        String myopenId = PrefsUtil.getInstance(this).getString("OpenId");
        if (myopenId.equals(mediaInfo.user.openId)) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            followButton.setSelected(state);
            if (state) {
                followButton.setText("已关注");
            } else {
                followButton.setText("关注");
            }
        }
    }

    private void initState(boolean isfollow) {
        Map<String, String> params = new HashMap<>();


    }

    /**
     * Wires the follow button, the animation view and the comment list, then requests comment page
     * 0 and shows a banner ad. Through loadComments it reads mediaInfo.videoid, so onCreate must
     * set mediaInfo before calling it.
     */
    private void initViews() {
        followButton = findViewById(R.id.follow);
        followButton.setOnClickListener(this);
        followButton.setVisibility(View.VISIBLE);

        svgaView = findViewById(R.id.svgaView);
        commentRecycler = findViewById(R.id.list_comment);
        commentAdapter = new CommentAdapter(commentList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        commentRecycler.setLayoutManager(linearLayoutManager);
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(2, 2);
        commentRecycler.addItemDecoration(spacesItemDecoration);
        commentRecycler.setAdapter(commentAdapter);


        // These views, and the one whose id is tv_dymic_more, are routed to onClick by id.
        findViewById(R.id.iv_video_dymic_commentcount).setOnClickListener(this);
        findViewById(R.id.iv_video_dymic_comment).setOnClickListener(this);
        findViewById(R.id.tv_dymic_more).setOnClickListener(this);


        pageIndex = 0;
        // false replaces the adapter's data instead of appending to it.
        loadComments(pageIndex, false);


        NativeAdManager adManager = new NativeAdManager();
        adManager.showAd(this, findViewById(R.id.adview), IntentKeys.BANNER_POS_ID);


    }

    /**
     * Requests one page of comments for the item. With isCache true the rows are appended to the
     * adapter's data; with false the data is cleared first, so page 0 with false gives a fresh
     * list. A false J_return shows the empty tip and keeps the old rows. With no network, the
     * dialog is dismissed and nothing is requested.
     */
    private void loadComments(int page, boolean isCache) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            LoadingDialog.dismiss();
            return;
        }
        HttpHelper.get(this, "http://app.server.example/egpull/getComments.php?id=" + mediaInfo.videoid + "&page=" + page, new BackListener() {
            @Override
            public void onBackListenerSuceesse(Object result) {
                // Gson maps the body onto CommentListResponse, and J_return decides between
                // filling the list and showing the empty tip.
                CommentListResponse response = new Gson().fromJson(result.toString(), CommentListResponse.class);
                if (response.J_return) {
                    // emptyTip is assigned only in bindMedia, so this callback relies on bindMedia
                    // having run before the reply is handled.
                    emptyTip.setVisibility(View.GONE);
                    if (isCache) {
                        commentAdapter.getData().addAll(response.J_data);
                    } else {
                        commentAdapter.getData().clear();
                        commentAdapter.getData().addAll(response.J_data);
                    }
                    commentAdapter.notifyDataSetChanged();
                    response.J_data.size();

                } else {
                    emptyTip.setVisibility(View.VISIBLE);

                    commentAdapter.notifyDataSetChanged();
                }
                LoadingDialog.dismiss();
            }

            @Override
            public void onBackListenerFailer(Object result) {
                LoadingDialog.dismiss();
                commentAdapter.notifyDataSetChanged();

                ToastUtil.showToast(DymicInfoActivity.this, result.toString());
            }

            @Override
            public void onBackListenerSafeNetError(Object result) {
                ToastUtil.showToast(DymicInfoActivity.this, result.toString());

            }
        });
    }

    /**
     * Joins the two share branches into one place. A what of 1 carries the thumbnail bytes in obj
     * and builds and sends the mini program card. Every other what shows the share-failed toast.
     * The dialog opened by share is dismissed after either case. The Handler is built without an
     * explicit Looper during field initialisation, so it uses the looper of the thread creating
     * the activity.
     */
    private Handler handler = new Handler() {
        @Override
        @TargetApi(Build.VERSION_CODES.FROYO)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Listing default first does not change matching: only what 1 reaches the share
                // case.
                default:
                    ToastUtil.showToast(DymicInfoActivity.this, "分享失败");

                    break;
                case 1:
                    byte[] bytes = (byte[]) msg.obj;
                    String shareUrl = "http://share.server.example";
                    WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                    miniProgramObj.webpageUrl = shareUrl; // 兼容低版本的网页链接
                    miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
                    miniProgramObj.path = "/pages/zuoweninfo/zuoweninfo" + "?pid=" + mediaInfo.videoid;            //小程序路径
                    WXMediaMessage wxMessage = new WXMediaMessage(miniProgramObj);
                    // Same title rule as bindMedia: the decoded text is used unless it is empty,
                    // in which case the raw title is used.
                    byte[] output = Base64.decode(mediaInfo.title, Base64.DEFAULT);
                    String decodedTitle = new String(output);
                    if (TextUtils.isEmpty(decodedTitle)) {
                        wxMessage.description = mediaInfo.title;            // 小程序消息desc
                        wxMessage.title = mediaInfo.title;
                    } else {
                        wxMessage.description = decodedTitle;
                        wxMessage.title = decodedTitle;
                    }
                    // These bytes come either from the 200 by 200 Glide bitmap or from the default
                    // image, as chosen in share.
                    wxMessage.thumbData = bytes;                      // 小程序消息封面图片

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "";
                    req.message = wxMessage;
                    req.scene = SendMessageToWX.Req.WXSceneSession;  // 发送到会话
                    wxApi.sendReq(req);
                    break;
            }
            LoadingDialog.dismiss();

        }
    };

    /**
     * Looks up the header views, sets the follow state, builds the media area by type, then fills
     * the title, author, counts and click targets. Type 0 hides the media area, type 1 fills it
     * with a grid of the resInfos.arrlist images, and type 2 fills it with a video player bound to
     * the item. Other types leave the area as the layout defines it. It also assigns emptyTip and
     * the count labels that loadComments, praise and dislike use later.
     */
    private void bindMedia(final VideoItem data) {
        TextView typeTv = findViewById(R.id.tag);
        SimpleDraweeView avatar = findViewById(R.id.avator);
        TextView name = findViewById(R.id.tv_name);
        TextView sexView = findViewById(R.id.time);
        TextView titleTv = findViewById(R.id.tv_dymic_title);
        titleTv.setMaxLines(Integer.MAX_VALUE);
        emptyTip = findViewById(R.id.empty_tips);
        emptyTip.setOnClickListener(this);
        goodCount = findViewById(R.id.tv_video_dymic_praisecount);
        commentCount = findViewById(R.id.iv_video_dymic_commentcount);
        goodIcon = findViewById(R.id.praise_icon);
        badIcon = findViewById(R.id.iv_video_dymic_unlike);
        LinearLayout imageInfo = findViewById(R.id.ll_image_info);
        findViewById(R.id.iv_video_dymic_praise).setOnClickListener(this);
        badCount = findViewById(R.id.iv_video_dymic_unlikecount);
        shareCount = findViewById(R.id.iv_video_dymic_sharecount);

        updateFollowState(data.isFollow);

        avatar.setOnClickListener(this);
        switch (Integer.parseInt(data.type)) {
            case 0:
                typeTv.setVisibility(View.GONE);
                imageInfo.setVisibility(View.GONE);
                break;

            case 1:
                imageInfo.setVisibility(View.VISIBLE);
                typeTv.setVisibility(View.GONE);

                NpcGridView noScrollgridview = new NpcGridView(this);
                // Column count follows the image count: 1 gives one column; 2 or 4 give two; 3, 5,
                // 6, 9 or any other count give three. So four images form a 2 by 2 block instead
                // of a row of three and one left over.
                if (data.resInfos.arrlist.size() == 9) {
                    noScrollgridview.setNumColumns(3);
                } else {
                    switch (data.resInfos.arrlist.size()) {

                        case 1:
                            noScrollgridview.setNumColumns(1);
                            break;
                        case 2:

                        case 4:
                            noScrollgridview.setNumColumns(2);
                            break;
                        case 3:
                        case 5:
                        case 6:
                            noScrollgridview.setNumColumns(3);
                            break;
                        default:
                            noScrollgridview.setNumColumns(3);
                            break;
                    }

                }

                // The grid reports taps back to this activity through onItemClick, with the whole
                // list and the tapped position.
                MomentImageGridAdapter adapter = new MomentImageGridAdapter();
                adapter.setActivity(this);
                adapter.setOnImgItemClickListener(this);
                adapter.setItems(data.resInfos.arrlist);
                noScrollgridview.setAdapter(adapter);
                imageInfo.removeAllViews();
                imageInfo.addView(noScrollgridview);
                imageInfo.setVisibility(View.VISIBLE);
                break;
            case 2:
                typeTv.setVisibility(View.GONE);
                NpcVideoItemView playView = new NpcVideoItemView(this);
                TxVideoPlayerController txVideoPlayerController = new TxVideoPlayerController(this);
                playView.setController(txVideoPlayerController);
                playView.bind(data);
                // Playback starts only if the player is idle. Any exception from start is printed,
                // and the view is still added below.
                try {
                    if (playView.videoPlayer.isIdle()) {
                        playView.videoPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageInfo.removeAllViews();
                imageInfo.addView(playView);
                imageInfo.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // The title may be stored Base64-encoded. The decoded text is shown, or the raw title when
        // decoding yields empty text.
        byte[] output = Base64.decode(data.title, Base64.DEFAULT);
        String decodedTitle = new String(output);
        if (TextUtils.isEmpty(decodedTitle)) {
            titleTv.setText(data.title);
        } else {
            titleTv.setText(decodedTitle);
        }
        sexView.setText(data.user.sex + "  ");
        name.setText(data.user.nickname);
        avatar.setImageURI(Uri.parse(data.user.image));

        // Tags attach the item to the avatar, comment count, praise and share views, although
        // onClick reads mediaInfo rather than these tags.
        avatar.setTag(data);
        commentCount.setTag(data);
        avatar.setOnClickListener(this);
        commentCount.setOnClickListener(this);
        findViewById(R.id.iv_video_dymic_praise).setTag(data);
        commentCount.setText("" + data.msgNum);
        findViewById(R.id.titleRel).setOnClickListener(this);

        findViewById(R.id.share_tv).setTag(data);
        findViewById(R.id.share_tv).setOnClickListener(this);
        findViewById(R.id.iv_video_dymic_praise).setOnClickListener(this);
        findViewById(R.id.unlike).setOnClickListener(this);

        goodCount.setText(data.good);

        badCount.setText("" + data.bad);
        shareCount.setText("" + data.share);
    }

    /**
     * Requires a logged-in viewer: an empty stored OpenId opens LoginActivity instead. Following
     * oneself is refused with a toast before any request is sent. Only a reply with J_return true
     * and J_data.code 1 marks the author as followed, both on the button and in
     * mediaInfo.isFollow. Other replies show J_data.msg, and an empty body shows a follow-failed
     * toast.
     */
    private void follow(String followId) {
        String followerId = PrefsUtil.getInstance(this).getString("OpenId");
        if (TextUtils.isEmpty(followerId)) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        if (followId.equals(followerId)) {
            ToastUtil.showToast(this, "自己不能关注自己");

            return;
        }
        Map<String, String> params = new HashMap<>();

        params.put("f_Id", followerId);
        params.put("t_Id", followId);
        HttpHelper.postForm(this, "http://app.server.example/egpull/add_follow.php?", params, new BackListener() {
            @Override
            public void onBackListenerSuceesse(Object result) {
                if (!TextUtils.isEmpty(result.toString())) {
                    UserResponse response = new Gson().fromJson(result.toString(), UserResponse.class);
                    if (response.J_return) {
                        UserStatsResponse info = response.J_data;
                        if (info.code == 1) {
                            updateFollowState(true);
                            // Keeping isFollow in step with the button means the item carries the
                            // new state when it is passed on to the comment editor or
                            // UserWorksActivity.
                            mediaInfo.isFollow = true;
                            return;
                        } else {
                            ToastUtil.showToast(DymicInfoActivity.this, info.msg);

                        }
                    } else {
                        ToastUtil.showToast(DymicInfoActivity.this, response.J_data.msg);
                    }

                } else {
                    ToastUtil.showToast(DymicInfoActivity.this, "关注失败");

                }

            }

            @Override
            public void onBackListenerFailer(Object result) {

            }

            @Override
            public void onBackListenerSafeNetError(Object result) {

            }
        });

    }

    /**
     * Makes the overlay view visible, parses the named animation and starts it once parsing
     * completes. The callback then hides the view and stops the animation when it finishes, so
     * each like or dislike plays through once.
     */
    private void playSvga(String url) {
        svgaView.setVisibility(View.VISIBLE);
        //1.定义解析类
        SVGAParser parser = new SVGAParser(this);
        try {
            parser.parse(url, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    //2.创建Drawable
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    svgaView.setImageDrawable(drawable);
                    svgaView.startAnimation();


                }

                @Override
                public void onError() {

                }
            });
            svgaView.setCallback(new SVGACallback() {
                @Override
                public void onPause() {
                    Log.i("aa", "====onPause===");

                }


                @Override
                public void onFinished() {
                    Log.i("aa", "====onFinished===");
                    // Hiding the view and stopping the animation hands the screen area back to the
                    // page until the next playSvga call shows it again.
                    svgaView.setVisibility(View.GONE);
                    svgaView.stopAnimation();
                    svgaView.stopAnimation(true);
                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onStep(int i, double v) {

                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Converts the tapped grid's entries into ImagePathItem paths, then opens ScaleImageActivity
     * with the list under "name" and the tapped index under "from".
     */
    @Override
    public void onItemClick(View view, int position, List<ResourceEntry> list) {
        imageList.clear();
        for (ResourceEntry item : list) {
            ImagePathItem path = new ImagePathItem();
            path.path = item.imgPath;
            imageList.add(path);
        }
        Intent intent = new Intent();
        intent.putExtra("name", imageList);
        intent.setClass(this, ScaleImageActivity.class);
        intent.putExtra("from", position);
        startActivity(intent);
    }

    /**
     * When the shared VideoPlayerManager reports that it handled back, the activity stays open;
     * otherwise normal back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (VideoPlayerManager.getInstance().onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Routes taps by view id. The comment count, title area and empty tip all open the comment
     * editor. The more link opens UserWorksActivity with the item under the same key that onCreate
     * reads.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follow:
                follow(mediaInfo.user.openId);
                break;
            case R.id.unlike:
                dislike();
                break;
            case R.id.iv_video_dymic_commentcount:
            case R.id.titleRel:
            case R.id.empty_tips:
                Intent commentIntent = new Intent();
                commentIntent.setClass(this, EditComentActivity.class);
                commentIntent.putExtra("name", mediaInfo);
                // Request code 1 is the one onActivityResult checks before reloading the first
                // comment page.
                startActivityForResult(commentIntent, 1);
                break;
            case R.id.iv_video_dymic_praise:
                praise();
                break;
            case R.id.tv_dymic_more:
                Intent intent = new Intent();
                intent.setClass(this, UserWorksActivity.class);
                intent.putExtra("INTENTKEY_VALUE", mediaInfo);
                startActivity(intent);

                break;
            case R.id.share_tv:
                share();
                break;
            default:
                break;
        }
    }

    /**
     * The order matters. mediaInfo is set before initViews, which loads comments by its videoid,
     * and before bindMedia. The WeChat API object is created last and is used only after a share
     * tap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag asks the system to draw dark status bar icons over this
        // screen's light background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_dymic_info);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("返回");
        if (getIntent().hasExtra("INTENTKEY_VALUE")) {
            mediaInfo = (VideoItem) getIntent().getSerializableExtra("INTENTKEY_VALUE");
        } else {
            mediaInfo = new VideoItem();
        }
        initViews();
        bindMedia(mediaInfo);
        initState(false);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A comment written in the editor shows once the list is loaded again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            pageIndex = 0;
            loadComments(pageIndex, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the activity, then the superclass call still runs and its
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Releases the shared video player each time the activity stops. bindMedia runs only from
     * onCreate, so the player is not rebuilt when the user returns to this screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        VideoPlayerManager.getInstance().release();
    }
}
