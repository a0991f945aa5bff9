/*
 * Lets the user compose a video onto a template: a template list fetched over HTTP (and kept in a
 * file cache) fills a horizontal picker, a source video is chosen through MyVideoActivity, and
 * image stickers are layered over a preview canvas. The generate button starts a chain in which
 * FFmpeg scales and places the video in the template's rectangle, the canvas is captured and saved
 * as a 720×1080 PNG, the template image is read from cache or downloaded, and FFmpeg overlays both
 * onto the scaled video. Stages hand off through main-thread Handlers or runOnUiThread, because
 * FFmpeg, OkHttp, the downloader and the Timer report on other threads. A Timer shares finished
 * and tickCount with the main thread and shows reminder toasts until a stage sets finished. The
 * final file path is passed to VideoViewActivity.
 */
package com.pridatra.npc.makeflv.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.db.MediaRecord;
import com.pridatra.npc.makeflv.model.ImageSelectItem;
import com.pridatra.npc.makeflv.model.TemplateEntity;
import com.pridatra.npc.makeflv.model.TemplateListResponse;
import com.pridatra.npc.makeflv.adapter.MyFragmentPagerAdapter;
import com.pridatra.npc.makeflv.adapter.VideoResAdapter;
import com.pridatra.npc.makeflv.orc.ItemClickCallback;
import com.pridatra.npc.makeflv.ui.fragment.TxtPngFragment;
import com.pridatra.npc.makeflv.ui.multi_image_selector.dialog.LoadingDialog;
import com.pridatra.npc.makeflv.util.CacheUtil;
import com.pridatra.npc.makeflv.util.DensityUtil;
import com.pridatra.npc.makeflv.util.FFmpegCmd;
import com.pridatra.npc.makeflv.util.FfmpegCommands;
import com.pridatra.npc.makeflv.util.HttpHelper;
import com.pridatra.npc.makeflv.util.ToastUtil;
import com.pridatra.npc.makeflv.util.permissionutil.EasyPermission;
import com.pridatra.npc.makeflv.view.AbsRelativeLayout;
import com.pridatra.npc.makeflv.view.CustomLinearLayout;
import com.pridatra.npc.makeflv.view.ImageTouchView;
import com.pridatra.npc.makeflv.view.OnDeleteClickListener;
import com.pridatra.npc.makeflv.view.SpacesItemDecoration;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class VideoEidtActivity extends FragmentActivity implements View.OnClickListener, ItemClickCallback, OnDeleteClickListener {
    /**
     * Root of external storage; the default source video path and every generated output file are
     * placed directly under it.
     */
    private static final String storageRoot = Environment.getExternalStorageDirectory().getPath();
    private static final String defaultVideoPath = storageRoot + "/Tencent/MicroMsg/Download/1552460492145.mp4";
    /**
     * Created anew for each generation run and ticking every 4 seconds on its own thread; it only
     * posts to toastHandler, because toasts must be shown on the main thread.
     */
    Timer timer;
    /**
     * Written by onClick, resultHandler and the download error callback, and read by the timer
     * thread; true means the current run has ended, so the timer posts no more reminders.
     */
    private boolean finished;
    /**
     * The overlay PNG written by the last saveScaledImage call.
     */
    File imageFile;
    RecyclerView resRecyclerView;
    VideoResAdapter resAdapter;
    /**
     * Template in use: it supplies the video rectangle (r_x, r_y, r_w, r_h in 720-wide units), the
     * preview and mask image path imgpath, and the id reported by addUseCount; it stays null until
     * a cached or fetched list is shown.
     */
    private TemplateEntity selectedRes;
    /**
     * Output of the scale stage and input of the mask stage; the path is fixed in the cache
     * directory, so each run overwrites the previous scaled file.
     */
    String scaledVideoPath;
    WindowManager windowManager;
    /**
     * Read once in onCreate; addVideoView divides it by 720 to map template coordinates onto the
     * screen.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Parent of every sticker wrapper; the whole layout is drawn into the overlay bitmap, so
     * anything visible in it ends up in the output video.
     */
    RelativeLayout canvasLayout;

    CustomLinearLayout videoContainer;
    ImageView previewImage;
    ViewPager viewPager;
    AbsRelativeLayout overlayLayout;
    private ArrayList<Fragment> fragments;
    View menuView;
    VideoView videoView;
    File photoFile;
    /**
     * Source video for preview and generation; it is replaced by the MyVideoActivity result, and
     * generation refuses to start while no file exists at this path.
     */
    private String videoPath = storageRoot + File.separator + "photoMark1.mp4";
    /**
     * The captured canvas is stretched to exactly this size before it is saved; 720 also matches
     * the width in which template coordinates are given.
     */
    private final int outputWidth = 720;
    private final int outputHeight = 1080;
    /**
     * Bound to the main looper because it is created with the activity, so posting a Glide bitmap
     * here makes addBitmapView touch the views on the main thread. Only obj is read; what is
     * ignored.
     */
    Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Log.i("aa", "show__child___img");
            Bitmap bitmap = (Bitmap) msg.obj;
            addBitmapView(bitmap);
        }
    };
    /**
     * Request codes that onActivityResult dispatches on; each must stay distinct so a result
     * reaches the right branch.
     */
    private final int REQUEST_CAMERA = 9;
    private final int REQUEST_GALLERY = 10;
    private final int REQUEST_CROP = 101;
    private final int REQUEST_EDIT_TEXT = 12;
    private final int REQUEST_MUSIC = 13;
    private final int REQUEST_MY_VIDEO = 14;

    /**
     * The cache file name comes from the URL, so an existing file is reused without downloading.
     * Only completed and warn send the path on; error ends the run. The others do nothing.
     */
    private void downloadAndSend(String thumb, final int what) {
        // A cache hit and a finished download send the same message with the same path, so
        // maskHandler cannot tell which case happened.
        File file = new File(getExternalCacheDir().getAbsolutePath() + File.separator + CacheUtil.urlToFileName(thumb));
        if (file.exists()) {
            Message mm = new Message();
            mm.what = what;
            mm.obj = file.getAbsolutePath();
            maskHandler.sendMessage(mm);
        } else {
            // Reached only when no cached copy exists; the file is written directly at the
            // URL-derived path, so the next run finds it and skips the download.
            FileDownloader.getImpl().create(thumb)
                    .setPath(file.getAbsolutePath())
                    .setForceReDownload(true)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {

                            Message mm = new Message();
                            mm.what = what;
                            mm.obj = file.getAbsolutePath();
                            maskHandler.sendMessage(mm);
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        // The run ends here: the dialog and the reminders stop, and the user is
                        // told.
                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            finished = true;
                            LoadingDialog.dismiss();
                            ToastUtil.showToast(VideoEidtActivity.this, R.string.internetError);
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                            Message mm = new Message();
                            mm.what = what;
                            mm.obj = file.getAbsolutePath();
                            maskHandler.sendMessage(mm);
                        }
                    }).start();
        }
    }

    /**
     * Loads a sticker at its original pixel size. Both listener methods return false, which leaves
     * Glide's own handling in place; a failed load posts nothing, so no sticker appears and the
     * user sees no message.
     */
    private void loadBitmapForImage(String imgPath) {
        Glide.with(this).asBitmap().load(imgPath)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // The message carries no what value; imageHandler reads only the bitmap in
                        // obj.
                        Message mm = new Message();
                        mm.obj = resource;
                        imageHandler.sendMessage(mm);
                        return false;
                    }
                }).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    /**
     * A null command sends nothing. onFinish reports the output path to resultHandler, as what 1
     * when FFmpeg succeeded and 0 when it failed.
     */
    private void executeMaskCmd(String[] cmd, final String outputPath) {
        if (cmd == null) return;
        FFmpegCmd.execute(cmd, new FFmpegCmd.Callback() {
            @Override
            public void onFinish(int code) {
                Log.i("aa", "executeFFmpegCmd_addMask video onEnd...");
                Message msg = new Message();
                msg.what = code == 0 ? 1 : 0;
                msg.obj = outputPath;
                resultHandler.sendMessage(msg);
            }

            @Override
            public void onBegin() {
                Log.i("aa", "executeFFmpegCmd_addMask video onBegin...");
            }
        });
    }

    /**
     * First stage of generation. When the scale finishes, every sticker is made non-editable
     * before the capture, so that editing controls are not drawn into the overlay image. The
     * capture is then saved as the overlay, which starts the mask stage. FFmpeg calls back on its
     * own thread, so the views are touched on the main thread.
     */
    private void executeScaleCmd(String[] cmd) {
        if (cmd == null) return;
        FFmpegCmd.execute(cmd, new FFmpegCmd.Callback() {
            @Override
            public void onFinish(int code) {
                Log.i("aa", "executeFFmpegCmd_scaleVideo video onEnd...");
                // A failed scale ends the run as a failed mask stage does.
                if (code != 0) {
                    resultHandler.sendEmptyMessage(0);
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Child 0 is the ImageTouchView, because wrapImageView adds it as the
                        // wrapper's only child; imageLayouts must hold exactly the wrappers on the
                        // canvas or this cast and loop go out of step.
                        for (RelativeLayout rl : imageLayouts) {
                            ImageTouchView itv = (ImageTouchView) rl.getChildAt(0);
                            itv.setEditable(false);
                        }
                        Bitmap bmp = captureView(canvasLayout);
                        // The value 1 travels through downloadAndSend to maskHandler, which does
                        // not read it.
                        saveScaledImage(bmp, 1);
                    }
                });
            }

            @Override
            public void onBegin() {
                Log.i("aa", "executeFFmpegCmd_scaleVideo video onBegin...");
            }
        });
    }

    /**
     * Builds a one-page pager holding a single TxtPngFragment; tapping one of its items loads the
     * entity's bigimage and adds it to the canvas as a sticker.
     */
    private void initViewPager() {
        viewPager = findViewById(R.id.viewPager);
        menuView = findViewById(R.id.menu);
        fragments = new ArrayList<>();
        TxtPngFragment fragment = new TxtPngFragment();
        fragment.setListener(new ItemClickCallback() {
            @Override
            public void onItemClick(TemplateEntity entity) {
                loadBitmapForImage(entity.bigimage);
            }
        });
        fragments.add(fragment);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * Template coordinates are given for a 720-pixel-wide layout and are scaled to the screen
     * width. On a 1080-pixel screen realScale is 1.5, so a width of 600 becomes 900.
     */
    private void addVideoView(CustomLinearLayout container, int width, int height, int left, int top) {
        float realScale = (float) screenWidth / (float) 720;
        int childWidth = (int) (width * realScale);
        int childHeight = (int) (height * realScale);
        // Right and bottom margins take the rectangle's far edge. For example, with left 60 and
        // width 600 on a 1080-pixel screen, marLeft is 90 and marRight is (600 + 60) × 1.5 = 990.
        int marRight = (int) (width * realScale + left * realScale);
        int marBottom = (int) (height * realScale + top * realScale);

        int marLeft = (int) (left * realScale);
        int marTop = (int) (top * realScale);
        videoView = new VideoView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(childWidth, childHeight);
        // Playback starts only when the file exists, so with the default path the preview stays
        // idle until MyVideoActivity supplies a real video; onResume starts it again later.
        videoView.setVideoPath(videoPath);
        File file = new File(videoPath);
        if (file.exists()) videoView.start();
        LinearLayout llayout = new LinearLayout(this);
        LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(childWidth, childHeight);
        mlp.setMargins(marLeft, marTop, marRight, marBottom);
        container.addView(llayout, mlp);
        llayout.setGravity(Gravity.CENTER);
        llayout.addView(videoView, lp);
    }

    /**
     * Clearing the container first keeps exactly one VideoView on screen, so the videoView field
     * always refers to the one being shown and paused.
     */
    private void selectRes(TemplateEntity entity) {
        selectedRes = entity;
        videoContainer.removeAllViews();
        Glide.with(this).load(entity.imgpath).into(previewImage);
        addVideoView(videoContainer, entity.r_w, entity.r_h, entity.r_x, entity.r_y);
    }

    /**
     * The cached list is shown at once; fetchResList then refreshes it in the background, and
     * listHandler replaces the data and selects the first template again.
     */
    private void initResRecycler() {
        resRecyclerView = findViewById(R.id.res_recycler);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        resRecyclerView.setLayoutManager(llm);
        SpacesItemDecoration decoration = new SpacesItemDecoration(DensityUtil.dp2px(this, 2f), DensityUtil.dp2px(this, 2f));
        resRecyclerView.addItemDecoration(decoration);
        resAdapter = new VideoResAdapter(resList);
        resAdapter.setListener(this);
        resRecyclerView.setAdapter(resAdapter);
        loadCachedResList();
        fetchResList();
    }

    /**
     * Wraps a sticker in a full-size RelativeLayout so that each sticker has its own layer on the
     * canvas; deleteviewonclick removes that wrapper through getParent, and the capture stage
     * walks the wrappers to switch off editing.
     */
    private RelativeLayout wrapImageView(RelativeLayout parentLayout, ImageTouchView itv) {
        RelativeLayout layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout.LayoutParams q = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        q.addRule(RelativeLayout.CENTER_IN_PARENT);
        itv.setLayoutParams(q);
        // Positions are worked out from the sizes the views report at call time.
        int parentWidth = parentLayout.getWidth();
        int parentHeight = parentLayout.getHeight();
        int tw_2 = itv.getWidth() / 2;
        int th_2 = itv.getHeight() / 2;
        itv.setX(parentWidth / 2 - tw_2);
        itv.setY(parentHeight / 2 - th_2);
        layout.setLayoutParams(lp);
        layout.addView(itv, p);
        return layout;
    }

    /**
     * Wrappers currently on canvasLayout, in the order they were added; addBitmapView appends,
     * deleteviewonclick removes, and executeScaleCmd reads them before the capture.
     */
    private List<RelativeLayout> imageLayouts = new ArrayList<>();

    /**
     * End of the pipeline. Setting finished stops the timer's periodic toasts. The timer itself
     * keeps running until the next generation cancels it. A failed FFmpeg step (what 0) says so;
     * otherwise the output path is passed to the player screen under the "name" extra.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            finished = true;
            LoadingDialog.dismiss();
            if (msg.what != 1) {
                ToastUtil.showToast(VideoEidtActivity.this, R.string.tip_fail);
                return;
            }
            String outputFileName = msg.obj.toString();
            Intent intent = new Intent();
            intent.putExtra("name", outputFileName);
            intent.setClass(VideoEidtActivity.this, VideoViewActivity.class);
            startActivity(intent);
            ToastUtil.showToast(VideoEidtActivity.this, "成功");
        }
    };

    /**
     * The cache is keyed by the list URL and holds the raw JSON that fetchResList saved. When the
     * cached response has isRequest set, the list is shown and its first template selected; an
     * empty data list makes get(0) throw, which is caught, so nothing is selected.
     */
    private void loadCachedResList() {
        if (CacheUtil.hasCache(App.getTempFilePath(VideoEidtActivity.this), resListUrl)) {
            String code = CacheUtil.readCache(App.getTempFilePath(VideoEidtActivity.this), resListUrl);
            TemplateListResponse response = new Gson().fromJson(code, TemplateListResponse.class);
            if (response.isRequest) {
                resList.clear();
                resList.addAll(response.data);
                resAdapter.setNewData(resList);
                resAdapter.notifyDataSetChanged();
                try {
                    TemplateEntity entity = response.data.get(0);
                    selectRes(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 裁剪图片
     */
    private void startCrop(String filepPath) {
        Intent intent = new Intent();
        intent.setClass(VideoEidtActivity.this, CropActivity.class);
        intent.putExtra("INTENTKEY_VALUE", filepPath);
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Fits the source video into the template rectangle while keeping its aspect ratio. The longer
     * side, or the width for a square video, is scaled to the rectangle's matching side, and half
     * of the gap left on the other side is added to the offset. Example: with a 1920×1080 video
     * and r_w 600, r_h 400, the scale is 600/1920 = 0.3125, vHeight = 337, tPadY = 63 and tY = r_y
     * + 31.
     */
    private void scaleVideo() {
        String[] cmd;
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 视频高度
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);// 视频宽度
        int widthInt = Integer.parseInt(width);
        int heightInt = Integer.parseInt(height);
        // Portrait example: with a 1080×1920 video and r_w 600, r_h 400, the scale is 400/1920 ≈
        // 0.208, vWidth = 225, tPadX = 375 and tX = r_x + 187, while tY stays r_y.
        if (widthInt >= heightInt) {
            float scale = (float) selectedRes.r_w / (float) 1 / (float) widthInt;
            int vHeight = (int) (scale * (float) Integer.parseInt(height));
            int tPadY = selectedRes.r_h - vHeight;
            String scaleFormat = "" + selectedRes.r_w;
            String tX = "" + selectedRes.r_x;
            String tY = "" + (selectedRes.r_y + tPadY / 2);
            cmd = FfmpegCommands.scaleByWidth(videoPath, scaledVideoPath, scaleFormat, tX, tY);
        } else {
            float scale = (float) selectedRes.r_h / (float) 1 / (float) heightInt;
            int vWidth = (int) (scale * (float) Integer.parseInt(width));
            int tPadX = selectedRes.r_w - vWidth;
            String scaleFormat = "" + selectedRes.r_h;
            String tX = "" + (selectedRes.r_x + tPadX / 2);
            String tY = "" + selectedRes.r_y;
            cmd = FfmpegCommands.scaleByHeight(videoPath, scaledVideoPath, scaleFormat, tX, tY);
        }
        executeScaleCmd(cmd);
    }

    /**
     * From Android M on, the camera opens only when the permission is already granted, and
     * otherwise the user just gets a toast; on older versions the permission is granted at
     * install. The gallery path needs no check here.
     */
    private void showImageSourceDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle("换头像");
        builder.setMessage("你可以从？");
        builder.setPositiveButton("相机", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (EasyPermission.hasPermission(VideoEidtActivity.this, Manifest.permission.CAMERA)) {
                        openCamera();
                    } else {
                        ToastUtil.showToast(VideoEidtActivity.this, "请开启照相机权限");
                    }
                } else {
                    openCamera();
                }
            }
        });
        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openGallery();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();

        // getButton returns the buttons only after show(), so the colours are set after the dialog
        // is shown.
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.com_blue));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.com_blue));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 添加该贴纸
     */
    private void addBitmapView(Bitmap resource) {
        ImageTouchView imgTouchView = new ImageTouchView(this);
        imgTouchView.setControlLocation(2);
        imgTouchView.setImageBitamp(resource);
        imgTouchView.setDeleteViewOnclick(this);
        imgTouchView.setOnClickListener(null);
        imgTouchView.setFrameColor(getResources().getColor(R.color.colorPurple));
        // The sticker's X and Y are set again after wrapping, using canvasLayout's current size,
        // so the sticker starts near the centre of the canvas.
        RelativeLayout tranLayout = wrapImageView(canvasLayout, imgTouchView);
        int parentWidth = canvasLayout.getWidth();
        int parentHeight = canvasLayout.getHeight();
        int tw_2 = imgTouchView.getWidth() / 2;
        int th_2 = imgTouchView.getHeight() / 2;
        imgTouchView.setX(parentWidth / 2 - tw_2);
        imgTouchView.setY(parentHeight / 2 - th_2);
        canvasLayout.addView(tranLayout);
        // Registering the wrapper is what lets the capture stage switch off its editing controls.
        imageLayouts.add(tranLayout);
    }

    /**
     * Second FFmpeg stage. tmpImage names the same file saveScaledImage writes (the cache img
     * directory, img1.png), so the capture must be saved before this runs. Duration metadata is in
     * milliseconds and is cut to whole seconds: 12 800 ms becomes "12". The output name carries
     * the current time, so successive runs do not overwrite each other.
     */
    private void addMaskToVideo(String localVideoPath, String maskImagePath) {
        String tmpImage = getExternalCacheDir() + "/img/img1.png";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(localVideoPath);
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);// 视频时长
        Log.i("aa", duration + "s=====");
        int seconds = Integer.parseInt(duration) / 1000;
        duration = "" + seconds;
        String outFilePath = storageRoot + "/userViewdoe_" + System.currentTimeMillis() + ".mp4";
        String[] cmds = FfmpegCommands.overlayMask(localVideoPath, tmpImage, maskImagePath, duration, outFilePath);
        executeMaskCmd(cmds, outFilePath);
    }

    /**
     * Draws the view and its children into a new ARGB_8888 bitmap the size of its last
     * measurement; a view that has not been measured yet (width or height 0) gives null.
     */
    public Bitmap captureView(View snapView) {
        int w = snapView.getMeasuredWidth();
        int h = snapView.getMeasuredHeight();
        if (w > 0 && h > 0) {
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            if (bmp == null) return null;
            Canvas c = new Canvas(bmp);
            snapView.draw(c);
            return bmp;
        } else {
            return null;
        }
    }

    /**
     * Filled on OkHttp's background thread by fetchResList and on the main thread by
     * loadCachedResList, and handed to the adapter as its data.
     */
    private List<TemplateEntity> resList = new ArrayList<>();
    String resListUrl = "http://media.example/app/getVideoFrontResData.php";

    /**
     * The request is queued asynchronously, so the callback runs on an OkHttp worker thread; a
     * network failure is only logged and whatever list is already on screen stays.
     */
    public void fetchResList() {
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        Request request = builder.url(resListUrl).get().build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("aa", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.isSuccessful();
                String rs = response.body().string();
                Log.i("aa", "onResponse: " + rs);
                // A body that is not valid JSON for TemplateListResponse throws inside the try and
                // is only printed, so the list stays unchanged.
                try {
                    TemplateListResponse temps = new Gson().fromJson(rs, TemplateListResponse.class);
                    if (temps.isRequest) {
                        resList.clear();
                        resList.addAll(temps.data);
                        // The raw body is cached under the list URL, which is what
                        // loadCachedResList reads on the next launch.
                        CacheUtil.saveCache(App.getTempFilePath(VideoEidtActivity.this), rs, resListUrl);
                        // The adapter and the preview are updated through listHandler, because
                        // views must not be touched from this worker thread.
                        listHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the main thread after a successful fetch; it replaces the adapter data and selects
     * the first template. An empty list makes get(0) throw, which is caught, leaving the previous
     * selection in place.
     */
    Handler listHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            try {
                resAdapter.setNewData(resList);
                selectRes(resAdapter.getData().get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Width and height are scaled by separate factors, so the aspect ratio is not kept. A
     * 1080×1620 capture uses 2/3 on both axes to reach 720×1080, but a 1080×1500 capture uses
     * about 0.667 horizontally and 0.72 vertically and is stretched.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * mkdir makes one level only, which is enough because the external cache directory itself
     * already exists. The file name is fixed, so each run replaces the previous overlay. PNG is
     * lossless, so the quality value 100 has no effect. Write errors are only printed, and the
     * next stage is still started.
     */
    public void saveScaledImage(Bitmap source, int what) {
        File dir = new File(getExternalCacheDir(), "img");
        if (!dir.exists()) {
            dir.mkdir();
        }

        imageFile = new File(dir, "img1.png");
        Bitmap scaledBitmap = scaleBitmap(source, outputWidth, outputHeight);
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Moves on to fetch the template image, whose path later reaches addMaskToVideo as the
        // mask.
        downloadAndSend(selectedRes.imgpath, what);
        Log.i("aa", imageFile.getAbsolutePath() + "=====imgpath====");
    }

    /**
     * what 1 and what 2 alternate as the timer ticks, switching between the two reminder messages
     * every 4 seconds.
     */
    Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.i("aa", tickCount + "=1==Toast=");
                    ToastUtil.showToast(VideoEidtActivity.this, "请勿关闭，生成视频耗时较长");
                    break;
                case 2:
                    Log.i("aa", tickCount + "==2=Toast=");
                    Toast.makeText(VideoEidtActivity.this, "视频越大，越耗时", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Runs on the main thread with the mask image path in obj; the scaled video from the first
     * stage is always the input, and what is not read.
     */
    Handler maskHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String maskImagePath = msg.obj.toString();
            addMaskToVideo(scaledVideoPath, maskImagePath);
        }
    };

    /**
     * Each capture goes to a new file named after the current time. photoFile is kept in a field
     * so that onActivityResult can find the picture, since EXTRA_OUTPUT makes the camera write to
     * that file and not return the image in the intent.
     */
    protected void openCamera() {
        File photoDir = new File(App.getTempFilePath(VideoEidtActivity.this) + "/SampleStudio");
        if (!photoDir.exists() && !photoDir.isDirectory())
            photoDir.mkdirs();
        String sdpath = photoDir.getPath() + "/";
        String filepPath = sdpath + System.currentTimeMillis() + ".jpg";
        photoFile = new File(filepPath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (intent.resolveActivity(getPackageManager()) != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        } else {
            Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Below KitKat a generic GET_CONTENT chooser for images is used; from KitKat on, the picker is
     * aimed at MediaStore external images.
     */
    protected void openGallery() {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Resolves a picked image to a file path for the crop screen. It first queries the MediaStore
     * DATA column; when the query returns no cursor it treats the URI path as a file path. A
     * missing path, the text "null" or a file that is not there gives a "choose again" toast and
     * no crop.
     */
    protected void handlePickedUri(Uri imageUri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String filePath = cursor.getString(columnIndex);
            cursor.close();
            if (filePath == null || filePath.equals("null")) {
                Toast t = Toast.makeText(this, R.string.msg_choose_image_again, Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                return;
            }
            startCrop(filePath);
        } else {
            if (!new File(imageUri.getPath()).exists()) {
                Toast t = Toast.makeText(this, R.string.msg_choose_image_again, Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                return;
            }
            startCrop(imageUri.getPath());
        }
    }

    /**
     * Removes the parent of the given view from the canvas and from imageLayouts, so the list
     * walked before capture matches what is on screen; the contains check makes a repeated call
     * harmless.
     */
    @Override
    public void deleteviewonclick(View view) {
        RelativeLayout rl = (RelativeLayout) view.getParent();
        canvasLayout.removeView(rl);
        try {
            if (imageLayouts.contains(rl)) {
                imageLayouts.remove(rl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the preview to the tapped template, then redraws the list.
     */
    @Override
    public void onItemClick(TemplateEntity entity) {
        selectRes(entity);
        resAdapter.notifyDataSetChanged();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; the crop starts only when the camera actually wrote the file.
        if (requestCode == REQUEST_CAMERA) {
            if (photoFile != null && photoFile.exists()) {
                startCrop(photoFile.getAbsolutePath());
            }
        } else if (requestCode == REQUEST_GALLERY) {
            if (data != null) {
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    handlePickedUri(imageUri);
                }
            }
        } else if (requestCode == REQUEST_EDIT_TEXT) {
            if (resultCode == RESULT_OK) {
                // The edited-text image arrives as a file path and is decoded scaled to the screen
                // density; ARGB_4444 is requested to keep the bitmap smaller.
                String fpath = data.getStringExtra("INTENTKEY_VALUE");
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
                opt.inScaled = true;
                opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
                Bitmap bmap = BitmapFactory.decodeFile(fpath, opt);
                addBitmapView(bmap);
            }
        } else if (requestCode == REQUEST_MUSIC) {
            if (resultCode == 1) {
                MediaRecord record = (MediaRecord) data.getSerializableExtra("name");
            }
        } else if (requestCode == REQUEST_MY_VIDEO) {
            if (resultCode == RESULT_OK) {
                ImageSelectItem item = (ImageSelectItem) data.getSerializableExtra("INTENTKEY_VALUE");
                // The new path is used both by the preview and by the next generation run. If no
                // VideoView exists yet, only the field changes, and the next selectRes builds a
                // view that plays it.
                videoPath = item.path;
                if (videoView != null) {
                    videoView.pause();
                    videoView.setVideoPath(videoPath);
                    videoView.start();
                }
            }
        } else if (requestCode == REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                String fpath = data.getStringExtra("INTENTKEY_VALUE");
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
                opt.inScaled = true;
                opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
                Bitmap bmap = BitmapFactory.decodeFile(fpath, opt);
                addBitmapView(bmap);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // Every click hides the menu first; only the menu_pic case shows it again, so any other
        // button closes an open menu.
        menuView.setVisibility(View.GONE);
        switch (view.getId()) {
            case R.id.btn_bottom_add_pic:
                showImageSourceDialog();
                break;
            case R.id.btn_bottom_edit_text:
                intent = new Intent();
                intent.setClass(VideoEidtActivity.this, EditTextActivity.class);
                startActivityForResult(intent, REQUEST_EDIT_TEXT);
                break;
            case R.id.menu_pic:
                menuView.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_bottom_add_music:
                intent.setClass(this, MusicResActivity.class);
                startActivityForResult(intent, REQUEST_MUSIC);
                break;
            case R.id.btn_bottom_add_video: {
                intent = new Intent();
                intent.setClass(this, MyVideoActivity.class);
                intent.putExtra("INTENTKEY_MARK", 1);
                startActivityForResult(intent, REQUEST_MY_VIDEO);
                break;
            }
            // Generation needs a chosen frame template and an existing video file. Any earlier
            // timer is cancelled first, so repeated taps do not stack reminder toasts.
            case R.id.btn_remove_ad: {
                File sFile = new File(videoPath);
                if (selectedRes == null) {
                    // No template list has come (none cached, and the fetch failed).
                    ToastUtil.showToast(VideoEidtActivity.this, R.string.is_date_loading_fail);
                } else if (sFile.exists()) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    finished = false;
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (!finished) {
                                // The first tick comes at once (delay 0) and makes tickCount odd,
                                // so what 1 is shown first. tickCount is never reset, so a later
                                // run may begin with the what 2 message.
                                tickCount++;
                                Log.i("aa", tickCount % 2 + "===timeTs%2=");
                                if (tickCount % 2 == 1)
                                    toastHandler.sendEmptyMessage(1);
                                else
                                    toastHandler.sendEmptyMessage(2);
                            }
                        }
                    }, 0, 4000);
                    LoadingDialog.show(VideoEidtActivity.this, "正在生成中...", false);
                    // Starts the chain scale → capture → mask image → overlay; resultHandler or
                    // the download error callback ends it.
                    scaleVideo();
                    // Reports one use of the template to the server, separately from the
                    // generation chain.
                    if (selectedRes != null) {
                        addUseCount(selectedRes.id);
                    }
                } else {
                    ToastUtil.showToast(VideoEidtActivity.this, "请添加要编辑的视频文件");
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        setContentView(R.layout.activity_video_edit);
        // Screen size is read once here and is not updated later, for example on rotation.
        if (windowManager == null)
            windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();

        windowManager.getDefaultDisplay().getSize(outSize);
        screenWidth = outSize.x;
        screenHeight = outSize.y;
        canvasLayout = findViewById(R.id.big_image);
        previewImage = findViewById(R.id.img_preview);
        videoContainer = findViewById(R.id.video_container);
        Log.i("aa", Environment.getExternalStorageState() + "=======getExternalStorageState====");

        findViewById(R.id.btn_bottom_add_pic).setOnClickListener(this);
        findViewById(R.id.btn_bottom_edit_text).setOnClickListener(this);
        findViewById(R.id.menu_pic).setOnClickListener(this);
        findViewById(R.id.btn_bottom_add_music).setOnClickListener(this);
        findViewById(R.id.btn_bottom_add_video).setOnClickListener(this);
        findViewById(R.id.btn_remove_ad).setOnClickListener(this);
        overlayLayout = findViewById(R.id.canvasControlLayout);
        // Fixed cache path for the scale stage output; addMaskToVideo reads it back through
        // maskHandler.
        scaledVideoPath = getExternalCacheDir() + File.separator + "scaleloacalvideo.mp4";

        // The recycler comes before the pager and the video picker, so a cached template may
        // already be selected by the time a video is chosen.
        initResRecycler();
        initViewPager();
        // The screen opens the video picker at once; its result arrives as REQUEST_MY_VIDEO and
        // sets videoPath.
        Intent intent = new Intent();
        intent.setClass(VideoEidtActivity.this, MyVideoActivity.class);
        intent.putExtra("INTENTKEY_MARK", 1);
        startActivityForResult(intent, REQUEST_MY_VIDEO);
    }

    /**
     * Resumes the preview that onStop paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) videoView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoView != null) videoView.pause();
    }

    int tickCount = 0;

    /**
     * Sends the template id as the form field ResId to the use-count endpoint; no callback is
     * passed, so the outcome is ignored.
     */
    public void addUseCount(String resId) {
        String url = "http://media.example/app/addVideoFrontResUseCount.php";
        Map<String, String> map = new HashMap<>();
        map.put("ResId", resId);
        HttpHelper.postForm(this, url, map, null);
    }
}
