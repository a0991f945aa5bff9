/*
 * Overlays a chosen SVGA animation on a live camera preview and saves the combined still. onCreate
 * makes the preview frame square, wires the buttons and builds the template strip, which
 * loadCachedRes fills from a disk cache and loadRemoteRes then replaces from the server; each
 * plays the first template. Picking a template calls onImageSelected, which plays it and records
 * it as currentRes. The capture button feeds processPhoto, which snapshots the overlay, scales it
 * onto the photo, saves a PNG on a worker thread and opens the preview screen through mHandler.
 * composedBitmap is shared by the UI thread and that worker under the activity's monitor.
 */
package com.pridatra.npc.makeflv.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.TemplateEntity;
import com.pridatra.npc.makeflv.model.TemplateListResponse;
import com.pridatra.npc.makeflv.adapter.NCamreaResAdaper;
import com.pridatra.npc.makeflv.orc.ImageCallback;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.BackListener;
import com.pridatra.npc.makeflv.util.CacheUtil;
import com.pridatra.npc.makeflv.util.DensityUtil;
import com.pridatra.npc.makeflv.util.HttpHelper;
import com.pridatra.npc.makeflv.util.NativeAdManager;
import com.pridatra.npc.makeflv.util.NetworkUtil;
import com.pridatra.npc.makeflv.util.ToastUtil;
import com.pridatra.npc.makeflv.util.permissionutil.EasyPermission;
import com.pridatra.npc.makeflv.view.MulCameraView;
import com.pridatra.npc.makeflv.view.SpacesItemDecoration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.wysaid.camera.CameraInstance;
import org.wysaid.view.CameraGLSurfaceView;

/**
 * Acts as the permission callback, as the adapter's ImageCallback through onImageSelected, and as
 * the click listener for the capture and close buttons.
 */
public class StaticEmojeCamreaActivity extends AppCompatActivity implements EasyPermission.PermissionCallback, ImageCallback, View.OnClickListener {

    ImageView flashButton;

    LinearLayout adContainer;

    SVGAImageView svgaView;


    RecyclerView recyclerView;

    /**
     * Reads resList directly; that same list instance is cleared and refilled, then handed back
     * through setNewData.
     */
    NCamreaResAdaper resAdapter;

    public String defaultSvgaUrl = "http://res.example/xxx_\u5c0f\u9e7f.svga";


    private List<TemplateEntity> resList = new ArrayList<>();
    /**
     * Built on the UI thread when the activity is constructed, so messages are handled there. The
     * save thread sends what 2 with the PNG path in obj, and case 2 opens PreVeiwActivity with
     * that path under INTENTKEY_VALUE and request code 10086. Any other what is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    Intent i = new Intent();
                    i.setClass(StaticEmojeCamreaActivity.this, PreVeiwActivity.class);
                    i.putExtra("INTENTKEY_VALUE", msg.obj.toString());
                    startActivityForResult(i, 10086);
                    break;
                }
            }
        }
    };

    /**
     * The template played last. Its id is reported on each capture; while it is null, nothing is
     * reported.
     */
    TemplateEntity currentRes;
    /**
     * Guarded by the activity's monitor: processPhoto rebuilds it on the UI thread while the save
     * thread reads it in saveBitmap.
     */
    Bitmap composedBitmap;

    //处理照片
    private void processPhoto(Bitmap bitmap) {
        // A save still writing the previous composedBitmap holds the activity's lock; this waits
        // for it.
        synchronized (this) {
            if (composedBitmap != null) {
                composedBitmap.recycle();//回收图片所占的内存
                composedBitmap = null;
            }
            // captureView returns its shared viewBitmap field, which the next capture recycles;
            // composedBitmap is replaced by a new scaled bitmap on the next line.
            composedBitmap = captureView(svgaView);
            // Scales each axis to the photo's size: a 1080×1080 overlay on a 480×480 photo shrinks
            // by 480/1080 ≈ 0.444 on both axes.
            composedBitmap = scaleBitmap(composedBitmap, bitmap.getWidth(), bitmap.getHeight());
            // The overlay now matches the photo's size, so the merged result is photo-sized with
            // the overlay blended over the camera image.
            bitmap = mergeBitmaps(bitmap, composedBitmap);
            composedBitmap = bitmap;
        }
        if (currentRes != null) {
            // A reporting failure is caught, so the save below still runs.
            try {
                reportResId(currentRes.id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The disk write runs off the UI thread, and the path returns through mHandler so the
        // preview screen is opened on the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    // 压缩保存图像
                    String path;
                    // Holding the lock keeps a new capture from recycling composedBitmap while it
                    // is being compressed.
                    synchronized (StaticEmojeCamreaActivity.this) {
                        path = saveBitmap("shaep", composedBitmap);
                    }

                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = path;

                    mHandler.sendMessage(msg);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 合并两张bitmap为一张
     *
     * @param background
     * @param foreground
     * @return Bitmap
     */
    public static Bitmap mergeBitmaps(Bitmap background, Bitmap foreground) {

        // A null background yields null; foreground is read without a check, so it must not be
        // null.
        if (background == null) {
            return null;
        }

        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();

        int fgWidth = foreground.getWidth();
        int fgHeight = foreground.getHeight();
        Log.i("aa", fgWidth + "=========" + fgHeight);
        // The canvas takes the background's width and the foreground's height, and both images are
        // drawn from the top-left corner. In processPhoto both are the same size, for example
        // 480×480.
        Bitmap newbmp = Bitmap.createBitmap(bgWidth, fgHeight, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newbmp);
        //draw bg into
        cv.drawBitmap(background, 0, 0, null);
        //draw fg into
        cv.drawBitmap(foreground, 0, 0, null); //在 （0,0）坐标开始画入
        //save all clip
        cv.save();//保存
        //store
        cv.restore();

        return newbmp;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }


    private void requestCameraPermission() {

        // Only Android M and later ask at runtime, with request code 11; earlier versions grant
        // permissions at install, so nothing is requested. Denials reach the empty
        // onPermissionsDenied and are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            EasyPermission.with(this)
                    .addRequestCode(11)
                    .permissions(App.allPermissions)
                    .request();

        }
    }


    /**
     * Counts template picks so that onImageSelected can load an interstitial ad.
     */
    int clickCount = 0;

    /**
     * Builds a horizontal template strip with 2dp spacing. It fills from the cache first, so
     * stored templates show at once, and from the network second, whose reply replaces them.
     */
    void initRecycler() {

        recyclerView = findViewById(R.id.select_l_view);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(manager);

        RecyclerView.ItemDecoration itemDecoration =
                new SpacesItemDecoration(DensityUtil.dp2px(this, 2.0F), DensityUtil.dp2px(this, 2.0F));
        recyclerView.addItemDecoration(itemDecoration);

        resAdapter = new NCamreaResAdaper(resList);
        resAdapter.setListener(this);
        recyclerView.setAdapter(resAdapter);

        loadCachedRes();
        loadRemoteRes();


    }

    private void initBanner() {

        adContainer = findViewById(R.id.content_container);

        NativeAdManager baiduManager = new NativeAdManager();
        baiduManager.showAd(this, adContainer, AdManager.adPosId7);

    }

    //远程动漫资源
    private void loadRemoteRes() {
        // The reply arrives asynchronously. The failure callbacks are empty, so on an error the
        // cached list and its running animation stay.
        HttpHelper.get(this, "http://api.example/eqpull/getMoreEmojeSvgaRes.php", new BackListener() {
            @Override
            public void onBackListenerSuceesse(Object result) {
                try {
                    String json = result.toString();
                    TemplateListResponse response = new Gson().fromJson(json, TemplateListResponse.class);

                    // 数据是否请求成功
                    if (response.isRequest) {

                        resList.clear();
                        resList.addAll(response.data);
                        resAdapter.setNewData(resList);
                        resAdapter.notifyDataSetChanged();
                        // 保存数据
                        CacheUtil.saveCache(App.getTempFilePath(StaticEmojeCamreaActivity.this), result.toString(), "http://api.example/eqpull/getMoreEmojeSvgaRes.php");

                    }

                    resAdapter.notifyDataSetChanged();

                    try {
                        // An empty data list or a template with no images throws here; the
                        // exception is caught and nothing new plays.
                        currentRes = response.data.get(0);
                        playSvga(response.data.get(0).imgName.arr.get(0).imgPath);//默认播放第一个
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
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

    //处理缓存的svga下载列表
    private void loadCachedRes() {
        //判断是否存在缓存
        if (CacheUtil.hasCache(App.getTempFilePath(this), "http://api.example/eqpull/getMoreEmojeSvgaRes.php")) {
            String content = CacheUtil.readCache(App.getTempFilePath(this), "http://api.example/eqpull/getMoreEmojeSvgaRes.php");

            // An empty or broken cache is only logged; the remote list follows.
            try {
                TemplateListResponse cachedResponse = new Gson().fromJson(content, TemplateListResponse.class);
                // Fills and plays the list the same way as loadRemoteRes, but does not rewrite the
                // cache.
                if (cachedResponse.isRequest) {

                    resList.clear();
                    resList.addAll(cachedResponse.data);
                    resAdapter.setNewData(resList);
                    resAdapter.notifyDataSetChanged();

                    try {
                        currentRes = cachedResponse.data.get(0);
                        playSvga(cachedResponse.data.get(0).imgName.arr.get(0).imgPath);//默认播放第一个
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Parses the SVGA file at url asynchronously and shows it in svgaView once it loads. Without a
     * network it only shows a toast and still attempts the parse, whose failure reaches onError. A
     * malformed url makes new URL throw, and the exception is caught below.
     */
    void playSvga(String url) {

        if (!NetworkUtil.isNetworkAvailable(this)) {

            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    ToastUtil.showToast(StaticEmojeCamreaActivity.this, R.string.error_network);
                }
            });
        }

        SVGAParser parser = new SVGAParser(this);
        try {
            parser.parse(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    Log.i("aa", "onComplete=======" + videoItem.getFPS());

                    SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
                    try {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        // onComplete is a parser callback, so the drawable is installed and
                        // started on the UI thread.
                        StaticEmojeCamreaActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                svgaView.setImageDrawable(drawable);
                                svgaView.startAnimation();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();

                        StaticEmojeCamreaActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(StaticEmojeCamreaActivity.this, R.string.error_system);
                            }
                        });
                    }
                }

                @Override
                public void onError() {
                    Log.i("aa", "onError=======");

                    ToastUtil.showToast(StaticEmojeCamreaActivity.this, R.string.error_system);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Each call replaces the previous callback; onFinished stops the animation once a run
        // ends.
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {

                svgaView.stopAnimation();

            }

            @Override
            public void onRepeat() {
                Log.i("dd", "=====onRepeat===");
            }

            @Override
            public void onStep(int i, double v) {

            }
        });


    }


    /**
     * Writes bm to ImageCache/<filename>.png under the app's temp path and returns the absolute
     * path. processPhoto always passes shaep, so each capture overwrites the previous file. If
     * createNewFile fails, the IOException propagates to the caller.
     */
    public String saveBitmap(String filename, Bitmap bm) throws IOException {

        String filePath = App.getTempFilePath(StaticEmojeCamreaActivity.this) + "/ImageCache/" +
                filename + ".png";

        File file = new File(filePath);
        if (file.exists()) {
            file.delete();// 删除已有文件
        }

        File dir = new File(App.getTempFilePath(StaticEmojeCamreaActivity.this) + "/ImageCache");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        file.createNewFile();// 新建文件

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // PNG is lossless, so the quality value 80 does not change the output.
        bm.compress(Bitmap.CompressFormat.PNG, 80, fos);

        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file.getAbsolutePath();
    }


    @Override
    public void onImageSelected(TemplateEntity template) {
        //切换动漫资源 和相应
        resAdapter.notifyDataSetChanged();
        try {
            playSvga(template.imgName.arr.get(0).imgPath);//默认播放第一个
        } catch (Exception e) {
            e.printStackTrace();
        }

        currentRes = template;

        // 广告

        if (clickCount == 3) {

            AdManager.getInstance().loadAd(this);
            clickCount = 0;
        }
        clickCount++;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_make_video: {
                //拍照

                mCameraView.takeShot(new CameraGLSurfaceView.TakePictureCallback() {
                    @Override
                    public void takePictureOK(Bitmap bmp) {

                        // The camera library hands back the still here, and processPhoto overlays
                        // the current animation on it.
                        processPhoto(bmp);

                    }
                });

                break;
            }
            case R.id.btn_close: {
                finish();
                break;
            }
        }
    }

    MulCameraView mCameraView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requests dark status-bar icons for the light layout.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_net_camera);

        requestCameraPermission();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int h = dm.heightPixels;
        int w = dm.widthPixels;//总宽度

        FrameLayout frameL = findViewById(R.id.cameraFrame);
        Log.i("aa", w + "============" + frameL.getWidth());

        // Sets the frame's height to the screen width, making it square: a 1080-pixel-wide screen
        // gives a 1080×1080 frame.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) frameL.getLayoutParams();
        lp.height = w;
        lp.weight = w;
        frameL.setLayoutParams(lp);


        ImageView captureButton = findViewById(R.id.btn_make_video);
        flashButton = findViewById(R.id.btn_flash);
        SeekBar mSeekBar = findViewById(R.id.beauty_progress);

        captureButton.setOnClickListener(this);

        mCameraView = findViewById(R.id.mul_camera_view);

        mCameraView.presetCameraForward(false);

        mCameraView.presetRecordingSize(480, 480);

        // Keeps the camera surface below the window but above other media surfaces, so ordinary
        // views such as the SVGA overlay draw over it.
        mCameraView.setZOrderOnTop(false);
        mCameraView.setZOrderMediaOverlay(true);

        mCameraView.setFitFullView(true);

        ImageView btn_switch = findViewById(R.id.btn_switch);
        btn_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.i("aa","=======switchBtn======");
                mCameraView.switchCamera();
            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {

            // Each tap advances index modulo 2, giving 0, 1, 0, 1 and so on across these two
            // modes.
            String[] modes = new String[]{
                    Camera.Parameters.FLASH_MODE_TORCH,
                    Camera.Parameters.FLASH_MODE_OFF
            };

            int index = 0;

            @Override
            public void onClick(View v) {
                ++index;
                index %= modes.length;
            }
        });  //设置闪光灯

        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_part).setVisibility(View.GONE);

        svgaView = findViewById(R.id.svga_img);
        svgaView.setLayerType(View.LAYER_TYPE_NONE, null);

        // The recycler is built last because loadCachedRes may call playSvga at once, and playSvga
        // needs svgaView bound just above.
        initBanner();

        initRecycler();

    }


    @Override
    public void onPause() {
        // Stops the shared CameraInstance and releases the view before pausing its GL surface;
        // onResume only resumes the view.
        super.onPause();
        CameraInstance.getInstance().stopCamera();
        Log.i("libCGE_java", "activity onPause...");
        mCameraView.release(null);
        mCameraView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCameraView.onResume();
    }


    /**
     * 上报选中的资源
     *
     * @param resId
     */
    public void reportResId(final String resId) {
        // Sends the id as the form field ResId; with a null listener, the reply is ignored.
        Map<String, String> params = new HashMap<String, String>();
        params.put("ResId", resId);

        HttpHelper.postForm(this, "http://api.example/eqpull/addMoreEmojeSvgaRes.php", params, null);
    }

    /**
     * Owned by captureView. Each call recycles the bitmap the previous call returned, so only the
     * latest capture stays valid.
     */
    Bitmap viewBitmap;

    /**
     * 截取view的画面
     **/
    public Bitmap captureView(View svgaView) {

        if (svgaView == null) {
            return null;
        }

        if (viewBitmap != null) {
            viewBitmap.recycle();//回收图片所占的内存
        }

        // A view that has not been laid out reports 0 here, and Bitmap.createBitmap rejects a zero
        // size with an exception.
        int width = svgaView.getWidth();
        int height = svgaView.getHeight();
        viewBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(viewBitmap);
        // Renders only svgaView's current animation frame into the bitmap.
        svgaView.draw(canvas);


        return viewBitmap;
    }

    /*
    缩放图片 scbitmap需要被缩放的图片，newWidth新图片的宽度，newHeight新图片的高度
    */
    public Bitmap scaleBitmap(Bitmap scbitmap, int newWidth, int newHeight) {

        int bmpWidth = scbitmap.getWidth();
        int bmpHeight = scbitmap.getHeight();

        Matrix matrix = new Matrix();
        // The factors are set per axis, so the aspect ratio can change: 1080×1080 to 480×640
        // scales x by 0.444 and y by 0.593. The final true argument turns on bitmap filtering when
        // scaling.
        matrix.postScale((float) newWidth / bmpWidth, (float) newHeight / bmpHeight);

        // 创建新的图片
        return Bitmap.createBitmap(scbitmap, 0, 0, bmpWidth,
                bmpHeight, matrix, true);

    }
}
