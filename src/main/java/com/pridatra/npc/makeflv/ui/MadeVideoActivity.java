/*
 * Lets the user build a video from pictures: a preview image with movable sticker and text
 * overlays on top, a list of picked images, and a chosen background sound. Results from the
 * picker, music, sticker, text and mosaic screens arrive in onActivityResult and update the
 * overlay lists, imagePaths and musicRecord. Generating runs through three handlers.
 * processHandler starts a worker that pads the image list to the music length and copies the
 * sound, then exportHandler encodes the images, merges the audio and opens VideoViewActivity.
 * Saving instead captures the overlay container as a JPEG and hands its path to previewHandler.
 */
package com.pridatra.npc.makeflv.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.snackbar.Snackbar;
import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.MadeEmojeadpter;
import com.pridatra.npc.makeflv.db.DbHelper;
import com.pridatra.npc.makeflv.db.MediaRecord;
import com.pridatra.npc.makeflv.model.TaggedText;
import com.pridatra.npc.makeflv.ui.multi_image_selector.bean.Image;
import com.pridatra.npc.makeflv.ui.multi_image_selector.dialog.LoadingDialog;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.BitmapUtil;
import com.pridatra.npc.makeflv.util.ImageVideoEncoder;
import com.pridatra.npc.makeflv.util.MediaMerger;
import com.pridatra.npc.makeflv.util.NativeAdManager;
import com.pridatra.npc.makeflv.util.ToastUtil;
import com.pridatra.npc.makeflv.util.VoidCallback;
import com.pridatra.npc.makeflv.view.ContentValuesCallback;
import com.pridatra.npc.makeflv.view.ImageTouchView;
import com.pridatra.npc.makeflv.view.OnDeleteClickListener;
import com.pridatra.npc.makeflv.view.TxtTouchView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class MadeVideoActivity extends FragmentActivity implements View.OnClickListener, ContentValuesCallback, OnDeleteClickListener {

    /**
     * Starts as the intent's select_result list and grows as the picker returns more paths. The
     * adapter shows this same list, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    List<String> imagePaths;
    Bitmap backgroundBitmap;
    private ViewGroup contentContainer;
    private ImageView previewImage;
    File cameraFile;
    VideoView videoView;
    /**
     * Video length taken from musicRecord.time_size by the worker and read later by exportHandler.
     * expandPaths treats it as seconds.
     */
    int duration;
    /**
     * Bitmap shown in previewImage after a 10087 or 20 result; the old one is recycled before a
     * new one is decoded.
     */
    Bitmap currentBitmap;
    /**
     * Sound chosen on the music screen; generation refuses to start while this is null.
     */
    MediaRecord musicRecord;
    private RecyclerView emojiList;
    private MadeEmojeadpter emojiAdapter;

    /**
     * Shows the saved toast and closes the screen; any exception from either call is printed and
     * swallowed.
     */
    private Handler finishHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            try {

                ToastUtil.showToast(getBaseContext(), R.string.save_sucess);
                finish();

            } catch (Exception e) {
                e.printStackTrace();
            }

            super.handleMessage(msg);
        }
    };
    NativeAdManager nativeAdManager;

    /**
     * Built on the main thread, so the worker in saveBitmapAndSend can start the next screen
     * through it. msg.obj must hold the saved image path.
     */
    private Handler previewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            Intent intent = new Intent();
            // what 1 opens the preview screen with code 10086, what 2 the mosaic screen with code
            // 10087; other codes do nothing.
            switch (msg.what) {
                case 2:
                    intent.setClass(MadeVideoActivity.this, MosaicViewActivity.class);
                    intent.putExtra("INTENTKEY_VALUE", msg.obj.toString());
                    MadeVideoActivity.this.startActivityForResult(intent, 10087);
                    break;
                case 1:
                    intent.setClass(MadeVideoActivity.this, PreVeiwActivity.class);
                    intent.putExtra("INTENTKEY_VALUE", msg.obj.toString());
                    MadeVideoActivity.this.startActivityForResult(intent, 10086);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };
    private List<ImageTouchView> imageViews = new ArrayList<ImageTouchView>();
    private List<TxtTouchView> textViews = new ArrayList<TxtTouchView>();
    String[] permissions = new String[]
            {
                    Manifest.permission.CAMERA,
            };
    private final int requestCode = 20;
    /**
     * Time of the last back press that was only recorded, used by the two-press exit in onKeyDown.
     */
    public long lastBackPressTime;

    /**
     * Message 1 starts generation and message 2 shows a success toast. The work goes to a new
     * thread because fetchMusic may download over the network.
     */
    private Handler processHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    new Thread() {
                        public void run() {
                            selectedPaths.clear();
                            // Generation only goes ahead with at least two images and a chosen
                            // music record. Otherwise the worker only takes the dialog down.
                            if (imagePaths.size() > 1 && musicRecord != null) {
                                // Example with four images and time_size "3": the list is padded
                                // to 15 paths, so images 0, 1 and 2 appear four times and image 3
                                // three times, in order.
                                selectedPaths = expandPaths(imagePaths, Integer.parseInt(musicRecord.time_size));
                                // The video lasts as long as the chosen music.
                                duration = Integer.parseInt(musicRecord.time_size);
                                try {
                                    // The copy lands in output_audio under the music's last path
                                    // segment, the same name exportHandler builds when merging. A
                                    // failed copy is only printed, and generation still goes on.
                                    fetchMusic(musicRecord.musicpath, new File(ensureAppDirectories(),
                                            AdManager.getLastSegment(musicRecord.musicpath)));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // selectedPaths and duration are written before this message is
                                // sent, so the main-thread handler reads them already set.
                                exportHandler.sendEmptyMessage(3);
                            } else {
                                // Nothing is made, so the loading dialog goes.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingDialog.dismiss();
                                    }
                                });
                            }
                            super.run();
                        }

                        ;
                    }.start();
                    break;
                case 2:
                    ToastUtil.showToast(getBaseContext(), R.string.sucess);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    private Handler exportHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:

                    // Each name carries the current time in milliseconds. The cache file holds the
                    // silent encoded video and fileDirPath the merged result.
                    String path = App.getTempFilePath(MadeVideoActivity.this) + "/NPCPanda/output/cache" + System.currentTimeMillis() + ".mp4";
                    String fileDirPath = App.getTempFilePath(MadeVideoActivity.this) + "/NPCPanda/output/" + System.currentTimeMillis() + ".mp4";
                    tempVideoFile = new File(path);
                    // A leftover file with that name is removed before encoding writes to it.
                    if (tempVideoFile.exists()) {
                        tempVideoFile.delete();
                    }

                    Log.i("aa", tempVideoFile.getAbsolutePath() + "===========" + Double.valueOf(duration) + "======" + selectedPaths.size());

                    // Encoding gets the padded list and the music length. The listener set next
                    // carries the rest of the flow once encoding reports it is done.
                    ImageVideoEncoder.encodeImages(tempVideoFile, Double.valueOf(duration), selectedPaths);
                    ImageVideoEncoder.setFinishListener(new VoidCallback() {

                        @Override
                        public void invoke() {
                            //合并音频
                            if (musicRecord != null && !TextUtils.isEmpty(musicRecord.musicpath)) {
                                // Recreates the folders if needed; its return value is used again
                                // below to find the audio.
                                ensureAppDirectories();

                                // Only the file name of musicpath is kept. The audio is read from
                                // output_audio, where fetchMusic put it.
                                String musicFile = AdManager.getLastSegment(musicRecord.musicpath);

                                musicFile = new File(ensureAppDirectories(), musicFile).getPath();

                                // An older file at the final path is deleted so the merge writes a
                                // new one.
                                File destFile = new File(fileDirPath);
                                if (destFile.exists()) {
                                    destFile.delete();
                                }

                                // When the merge fails (an IOException), its broken output is
                                // removed and the silent cache video is kept, scanned and opened.
                                try {
                                    MediaMerger.merge(new String[]{
                                            tempVideoFile.getAbsolutePath(), musicFile
                                    }, fileDirPath);
                                    // After a successful merge the silent cache video is no longer
                                    // needed.
                                    tempVideoFile.delete();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    destFile.delete();
                                    destFile = tempVideoFile;
                                }

                                // The media scanner is told about whichever file is kept, the
                                // merged one or the silent one.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));

                                Intent intent = new Intent();
                                intent.putExtra("name", destFile.getPath());
                                intent.setClass(MadeVideoActivity.this, VideoViewActivity.class);
                                // VideoViewActivity gets the kept path under "name", and this
                                // screen then closes.
                                startActivity(intent);
                                LoadingDialog.dismiss();
                                finish();

                            } else {
                                // Without a music path the silent cache video itself is the final
                                // file.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(tempVideoFile)));

                                Intent intent = new Intent();
                                intent.putExtra("name", tempVideoFile.getAbsolutePath());
                                intent.setClass(MadeVideoActivity.this, VideoViewActivity.class);
                                startActivity(intent);
                                LoadingDialog.dismiss();
                                finish();
                            }
                        }
                    });
                    break;
                default:
                    // Any other code carries a finished image path in msg.obj. The dialog is
                    // closed, GifshowActivity shows the image and the scanner is told about it.
                    LoadingDialog.dismiss();
                    String path2 = msg.obj.toString();
                    Intent intent = new Intent();
                    intent.setClass(MadeVideoActivity.this, GifshowActivity.class);
                    intent.putExtra("INTENTKEY_VALUE", path2);
                    startActivity(intent);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path2)));
                    break;

            }

            super.handleMessage(msg);
        }
    };
    /**
     * Silent video written by the encoder. It is deleted once the merge succeeds and kept as the
     * result when the merge fails.
     */
    File tempVideoFile;
    /**
     * Padded image list from expandPaths, rebuilt by each generation run.
     */
    List<String> selectedPaths = new ArrayList<String>();

    /**
     * Asked when the screen opens. The positive button opens the music list with code 999, which
     * onActivityResult accepts only when the result code is 1.
     */
    private void showMusicDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MadeVideoActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle("提示");
        builder.setMessage("需要去添加一个背景声音？");
        builder.setPositiveButton("去", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(MadeVideoActivity.this, MusicResActivity.class);
                startActivityForResult(intent, 999);
            }
        });
        builder.setNegativeButton("不添加", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Dialog buttons exist only once the dialog is shown, so recoloring comes after show();
        // both buttons get the same colour.
        try {
            Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            btnPositive.setTextColor(ContextCompat.getColor(this, R.color.yellow1));
            Button btnPositive1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            btnPositive1.setTextColor(ContextCompat.getColor(this, R.color.yellow1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Types 1 and 3 keep a single overlay each: an existing view tagged with that type just gets
     * the new bitmap. Any other type always adds a new view.
     */
    private void addImageView(int type, Bitmap bitmap) {
        for (int i = 0; i < imageViews.size(); i++) {
            ImageTouchView imgv = imageViews.get(i);
            // Tags are stored as Integer by setTag(type) below and read back through toString.
            if (Integer.parseInt(imgv.getTag().toString()) == type && type == 1) {
                imgv.setImageBitamp(bitmap);
                return;
            } else if (Integer.parseInt(imgv.getTag().toString()) == type && type == 3) {
                imgv.setImageBitamp(bitmap);
                return;
            } else {
                continue;
            }
        }

        ImageTouchView touchView = new ImageTouchView(this);
        touchView.setControlLocation(2);
        touchView.setImageBitamp(bitmap);
        // A type 1 overlay gets a null delete handler. Other types pass this activity, so
        // deleteviewonclick removes them.
        if (type == 1) {
            touchView.setDeleteViewOnclick(null);
            touchView.setDeleteflag(type);
        } else {
            touchView.setDeleteflag(type);
            touchView.setDeleteViewOnclick(this);
        }

        touchView.setTag(type);
        touchView.setOnClickListener(null);
        touchView.setFrameColor(ContextCompat.getColor(this, R.color.mm));
        contentContainer.addView(touchView);
        Log.i("aa", contentContainer.getChildCount() + "<<<<<abscontentview.getChildCount()");
        // The list mirrors the container so that reset, save and delete can reach the overlays.
        imageViews.add(touchView);
    }

    /**
     * A null tag means a new text, so a view is made and tagged with the current time. A non-null
     * tag edits each view whose tag equals it; Long.equals matches only a Long of the same value.
     */
    private void addTextView(TaggedText contentinfo) {
        if (contentinfo.tag == null) {
            TxtTouchView textView = new TxtTouchView(this);
            textView.setControlLocation(2);
            textView.setFrameColor(ContextCompat.getColor(this, contentinfo.color));
            textView.setImageResource(R.drawable.watermark, contentinfo.Txt);
            textView.setDeleteViewOnclick(this);
            textView.setTag(System.currentTimeMillis());
            contentContainer.addView(textView);
            textViews.add(textView);
        } else {
            for (TxtTouchView textView : textViews) {
                if (textView.getTag().equals(contentinfo.tag)) {
                    textView.setImageResource(R.drawable.watermark, contentinfo.Txt);
                    textView.setFrameColor(ContextCompat.getColor(this, contentinfo.color));
                    textView.invalidate();
                }
            }
        }
    }

    /**
     * Drops any old drawing cache, lays the view out again at its current width and height, then
     * builds a new cache and makes a Bitmap from it. The view must already be laid out with a
     * non-zero size.
     */
    private Bitmap captureView(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        Bitmap bitmap = null;
        int widthMeas = View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY);
        int heightMeas = View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY);
        view.measure(widthMeas, heightMeas);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        bitmap = Bitmap.createBitmap(view.getDrawingCache());
        return bitmap;
    }

    private void openImageFile(String name) {
        LoadingDialog.show(MadeVideoActivity.this);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        new Thread() {
            public void run() {

            }

            ;
        }.start();
    }


    /**
     * Returns a copy of paths padded to time * 5 entries, repeating the images in their original
     * order; paths itself, the picked pictures, stays as it is. A list that already has that many
     * entries, or a time of 0, comes back as an unchanged copy.
     */
    private List<String> expandPaths(List<String> picked, int time) {
        List<String> paths = new ArrayList<String>(picked);
        List<String> repeated = new ArrayList<String>();
        // count is time * 5; with four pictures and time 3 it is 15.
        int count = time * 1000 / 200;

        Log.i("aa", count + "==time=====");

        // repeated gets whole copies of the list while it holds no more than count: in the example
        // its size goes 4, 8, 12, 16.
        for (int i = 0; i < count && repeated.size() <= count; i++) {
            repeated.addAll(paths);
        }

        // The copy is then topped up from the start of repeated, which in the example gives
        // picture indices 0,1,2,3,0,1,2,3,0,1,2,3,0,1,2.
        for (int j = 0; j < count && paths.size() < count; j++) {
            paths.add(repeated.get(j));
        }

        repeated.clear();
        return paths;
    }


    /**
     * Removes the view from the container and from whichever overlay list holds it; a view in
     * neither list is only detached.
     */
    @Override
    public void deleteviewonclick(View v) {
        contentContainer.removeView(v);
        try {
            if (imageViews.contains(v)) {
                imageViews.remove(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (textViews.contains(v)) {
                textViews.remove(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void handle(ContentValues values, int requestCode) {
        // type stays 0 unless the caller put one in. The sticker result from code 15 puts none, so
        // each sticker becomes a new overlay.
        int type = 0;
        String value = values.getAsString("image");
        if (values.containsKey("type")) {
            type = values.getAsInteger("type");
        }

        final int finalType = type;
        Glide.with(this)
                .asBitmap()
                .load(value)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Glide answers on its own thread; the sticker view is added on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addImageView(finalType, resource);
                            }
                        });
                        // Returning false lets Glide finish the request as usual.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * Branches by request code, and only one branch of the chain runs. The picker result for code
     * 1 is checked separately afterwards.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 9) {
            if (cameraFile != null && cameraFile.exists()) {
                openImageFile(cameraFile.getPath());
            }
        } else if (requestCode == 10) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    handleSelectedUri(uri);
                }
            }
        } else if (requestCode == 11) {
            try {
                // Expects the returned Bitmap under the "data" extra. A missing intent or extra
                // lands in the catch, and nothing is added.
                Bitmap bmp = data.getExtras().getParcelable("data");
                ImageTouchView imageview = new ImageTouchView(this);
                imageview.setControlLocation(2);
                imageview.setImageBitamp(bmp);
                imageview.setDeleteViewOnclick(this);
                imageview.setFrameColor(getResources().getColor(R.color.colorPrimaryDark));
                contentContainer.addView(imageview);
                imageViews.add(imageview);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 12) {
            try {
                // A TaggedText with a null tag adds a text overlay; one with a tag updates the
                // matching overlays.
                TaggedText contentinfo = (TaggedText) data.getSerializableExtra("INTENTKEY_VALUE");
                addTextView(contentinfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 15) {
            // The sticker list answers with the picture of the record picked.
            if (resultCode == RESULT_OK) {
                ContentValues values = new ContentValues();
                values.put("image", data.getStringExtra("image"));
                handle(values, requestCode);
            }
        } else if (requestCode == 10087) {
            // The mosaic screen returns the new image path under INTENTKEY_MARK. That image
            // replaces the preview, and the overlays in both lists are cleared.
            if (resultCode == RESULT_OK) {
                String fileDirPath = data.getStringExtra("INTENTKEY_MARK");
                if (currentBitmap != null) {
                    currentBitmap.recycle();
                    currentBitmap = null;
                }
                currentBitmap = BitmapUtil.decodeFile(fileDirPath);
                previewImage.setImageBitmap(currentBitmap);
                try {
                    for (ImageTouchView imgv : imageViews) {
                        contentContainer.removeView(imgv);
                    }
                    for (TxtTouchView txv : textViews) {
                        contentContainer.removeView(txv);
                    }
                    imageViews.clear();
                    textViews.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                String fileDirPath = data.getStringExtra("INTENTKEY_VALUE");
                if (currentBitmap != null) {
                    currentBitmap.recycle();
                    currentBitmap = null;
                }
                currentBitmap = BitmapUtil.decodeFile(fileDirPath);
                previewImage.setImageBitmap(currentBitmap);

            }

        } else if (requestCode == 999 && resultCode == 1) {
            // Code 999 counts only with result code 1, and a null record keeps the earlier choice.
            MediaRecord mediaRecord = (MediaRecord) data.getSerializableExtra("name");
            if (mediaRecord != null) {
                this.musicRecord = mediaRecord;
            }
        }


        // Picked images are appended to the shared imagePaths, so the adapter only needs
        // notifying.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("select_result");
            Log.i("aa",images+"=========cimagepaths======ss");
            for (Image image : images) {
                imagePaths.add(image.path);
            }
            emojiAdapter.notifyDataSetChanged();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_addmusic:

                intent.setClass(this, MusicResActivity.class);
                startActivityForResult(intent, 999);

                break;
            case R.id.create_file_button:
                //生成

                if (musicRecord == null) {
                    Snackbar.make(emojiList, "请添加背景音效", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    // The loading dialog is closed later, by exportHandler or, when there are
                    // fewer than two images, by the worker.
                    LoadingDialog.show(MadeVideoActivity.this);
                    processHandler.sendEmptyMessage(1);

                }


                break;
            case R.id.save_file_button:
                // Overlays are switched out of editing before the capture, and this branch does
                // not switch them back.
                for (ImageTouchView imageView : imageViews) {
                    imageView.setEditable(false);
                }
                for (TxtTouchView txv : textViews) {
                    txv.setEditable(false);
                }

                // The view is captured on the main thread; the file is written off it. The result
                // returns through previewHandler.
                final Bitmap bitmap = captureView(contentContainer);
                new Thread() {
                    public void run() {
                        saveBitmapAndSend(bitmap, 1);
                        super.run();
                    }

                    ;
                }.start();
                break;
            case R.id.crop_file_button:
                // 选择贴纸


                intent.setClass(this, EmojeListActivity.class);
                startActivityForResult(intent, 15);

                break;
            case R.id.iv_add_image:

                // Allows up to nine images and the camera; the result arrives as request code 1.
                ImagePicker.create()
                        .multi()
                        .count(9)
                        .showCamera(true)
                        .start(this, 1);

                break;

            // Removes the overlays from the container and forgets them; the preview image and
            // imagePaths stay.
            case R.id.reset_button:
                for (ImageTouchView imgv : imageViews) {
                    contentContainer.removeView(imgv);
                }
                for (TxtTouchView txv : textViews) {
                    contentContainer.removeView(txv);
                }
                imageViews.clear();
                textViews.clear();
                break;
            case R.id.backremove:
                finish();
                break;
            default:
                break;
        }
    }


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The database helper is set up before anything else runs.
        DbHelper.init(this);

        ensureAppDirectories();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_made_video);

        // The launching intent must carry a non-empty select_result list, because get(0) below
        // reads its first path for the preview.
        imagePaths = getIntent().getStringArrayListExtra("select_result");

        videoView = findViewById(R.id.videoView);

        findViewById(R.id.iv_addmusic).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_addmusic).setOnClickListener(this);
        findViewById(R.id.iv_add_image).setOnClickListener(this);
        findViewById(R.id.backremove).setOnClickListener(this);
        findViewById(R.id.create_file_button).setOnClickListener(this);
        findViewById(R.id.save_file_button).setOnClickListener(this);
        findViewById(R.id.crop_file_button).setOnClickListener(this);
        findViewById(R.id.reset_button).setOnClickListener(this);

        contentContainer = findViewById(R.id.content_container);
        previewImage = findViewById(R.id.preview_image);
        emojiList = findViewById(R.id.emoje_list);


        // The adapter and imagePaths share one list; expandPaths pads a copy of it.
        emojiAdapter = new MadeEmojeadpter(imagePaths);
        emojiAdapter.setMode(1);
        emojiList.setAdapter(emojiAdapter);

        Glide.with(this).load(imagePaths.get(0)).into(previewImage);

        // Places the VideoView's surface above the window's other content.
        videoView.setZOrderOnTop(true);


        emojiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping an item marks it as the selected position and redraws the list.
                emojiAdapter.setPosition(position);
                emojiAdapter.notifyDataSetChanged();
            }
        });

        // Each opening asks at once whether to add a background sound.
        showMusicDialog();
        LinearLayout adContainer = findViewById(R.id.express_container);

        nativeAdManager = new NativeAdManager();
        nativeAdManager.showAd(this, adContainer, AdManager.adPosId6);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

    }

    /**
     * Puts the chosen music into the output_audio folder, where the merge reads it: a URL is
     * fetched, a file on the phone copied.
     */
    private void fetchMusic(String musicpath, File dest) throws IOException {
        // startsWith("http") also covers https URLs; anything else is taken as a local path. Both
        // copies replace an existing file, so a second run with the same music overwrites it. The
        // call blocks, which is why it runs on the generation worker.
        if (musicpath.startsWith("http")) {
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(musicpath).build()).execute()) {
                Files.copy(response.body().byteStream(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } else {
            Files.copy(new File(musicpath).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Creates the temp root and its NPCPanda, output, cachebitmap and output_audio folders. mkdirs
     * on an existing folder does nothing, so this can run on each use. Returns the output_audio
     * folder.
     */
    public File ensureAppDirectories() {
        File file = new File(App.getTempFilePath(this));
        file.mkdirs();
        file = new File(App.getTempFilePath(this) + "/NPCPanda");
        file.mkdirs();
        //创建输出目录
        file = new File(App.getTempFilePath(this) + "/NPCPanda/output");
        file.mkdirs();
        //缓存bitmap目录
        file = new File(App.getTempFilePath(this) + "/NPCPanda/cachebitmap");
        file.mkdirs();

        //创建音频输出目录
        file = new File(App.getTempFilePath(this) + "/NPCPanda/output_audio");

        file.mkdirs();

        return file;
    }


    /**
     * A back press within 2800 ms of the recorded one closes the screen; otherwise the time is
     * recorded and the press is consumed. Example: presses at 10000 and 12000 close it, while
     * presses at 10000 and 13000 only record 13000.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long curBackPressTime = System.currentTimeMillis();
            if (curBackPressTime - lastBackPressTime > 2800) {
                lastBackPressTime = curBackPressTime;
            } else {
                this.finish();
            }
            return true;
        }
        // Other keys (volume and the rest) take their usual handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into NPCPanda on external storage, named by the
     * current time. It then sends the path to previewHandler with action as the message code, 1
     * for preview or 2 for mosaic.
     */
    public void saveBitmapAndSend(Bitmap bitmap, int action) {

        File file = new File(Environment.getExternalStorageDirectory(), "NPCPanda");
        if (!file.exists()) {
            file.mkdir();
        }

        String createfilename = System.currentTimeMillis() + ".jpg";

        File cacheimgfile = new File(file, createfilename);

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(cacheimgfile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Message msg = new Message();
        msg.what = action;
        msg.obj = cacheimgfile.getAbsolutePath();
        previewHandler.sendMessage(msg);
    }

    /**
     * Resolves a picked content Uri to a file path through the MediaStore DATA column. When the
     * query returns no cursor, the Uri's own path is taken as a file.
     */
    protected void handleSelectedUri(Uri uri) {
        final String[] filePathColumn = {
                MediaStore.Images.Media.DATA
        };

        Cursor cursor = getContentResolver().query(uri, filePathColumn,
                null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String imagePath = cursor.getString(columnIndex);
            cursor.close();

            // A missing column value, or the text "null", ends with an error toast.
            if (imagePath == null || imagePath.equals("null")) {
                Toast toast = Toast.makeText(this, R.string.error_selec_image, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            openImageFile(imagePath);
        } else {
            final File file = new File(uri.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, R.string.error_selec_image, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            openImageFile(uri.getPath());
        }
    }

}
