/*
 * Camera screen that puts an animated SVGA sticker over a photo. A horizontal template strip is
 * filled first from a disk cache and then from the network. The first loaded template, or one the
 * user picks, plays in svgaView over the live camera preview. On each shot, the overlay view is
 * captured, stretched to the photo's size and drawn over the photo, and the template's use is
 * reported. A worker thread then writes the PNG and passes its path through the handler to the
 * preview screen. The composite bitmap is shared between the UI code and that thread under the
 * activity's monitor.
 */
package com.pridatra.npc.makeflv.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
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

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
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
 * Acts as its own runtime-permission callback, as the template adapter's selection listener and as
 * the shutter button's click listener.
 */
public class EmojeCamreaActivity extends AppCompatActivity implements EasyPermission.PermissionCallback, ImageCallback, View.OnClickListener {
    private MulCameraView cameraView;
    ImageView torchBtn;
    LinearLayout adContainer;
    /**
     * Last overlay snapshot made by captureView; it is recycled when the next capture starts, so a
     * reference to it stays usable only until then.
     */
    Bitmap viewBitmap;
    /**
     * Photo with the overlay drawn on top; the save thread reads it while a later shot may replace
     * it, hence the shared lock.
     */
    Bitmap composedBitmap;
    SVGAImageView svgaView;
    /**
     * Template whose animation is showing; its id is reported on each shot. Stays null until a
     * list loads or an item is picked.
     */
    TemplateEntity currentRes;
    public String svgaUrl = "http://svg.example/xxx_小鹿.svga";
    /**
     * Counts template selections toward the next interstitial load; see onImageSelected.
     */
    int adCounter;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. A what
     * == 2 message from the save thread carries the saved file path, which is passed to the
     * preview screen; its result returns under request code 10086.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 2:
                    Intent intent = new Intent();
                    intent.setClass(EmojeCamreaActivity.this, PreVeiwActivity.class);
                    intent.putExtra("INTENTKEY_VALUE", msg.obj.toString());
                    startActivityForResult(intent, 10086);
                    break;
            }
        }
    };
    /**
     * Builds the composite for one captured frame and starts saving it; a null frame does nothing.
     * The overlay must be snapshotted before scaling, and it is scaled to the photo's exact size
     * so that both layers line up at the origin.
     */
    private void handlePhoto(Bitmap bitmap) {
        if (bitmap != null) {
            Log.i("aa", bitmap.getHeight() + "====" + bitmap.getWidth());
            // The previous composite is recycled before a new one is built, so only one composite
            // bitmap is held at a time; a save still writing it holds the activity's lock, and
            // this waits for it.
            synchronized (this) {
                if(composedBitmap!=null){
                    composedBitmap.recycle();
                    composedBitmap = null;
                }
                Bitmap overlay = captureView(svgaView);

                // Example: a 1080x720 overlay snapshot and a 1440x1440 photo give factors 1.333
                // and 2.0, so the overlay is stretched unevenly to cover the whole photo.
                composedBitmap = scaleBitmap(overlay, bitmap.getWidth(), bitmap.getHeight());
                // composedBitmap is reassigned to the merged result, which is what the save thread
                // reads.
                composedBitmap = overlayBitmaps(bitmap, composedBitmap);
            }
            if(currentRes!=null)
            {
                // A failed use report is only logged, so it never stops the save.
                try {
                    recordUse(currentRes.id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // PNG compression and the file write run off the calling thread. The path comes back
            // as message 2, so the activity is launched on the handler's thread.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        String imagePath;
                        synchronized (EmojeCamreaActivity.this) {
                            // The file name is fixed, so each shot overwrites the previous image.
                            // An IOException skips the message, so no preview opens.
                            imagePath = saveBitmap("shaep", composedBitmap);
                        }
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = imagePath;

                        handler.sendMessage(msg);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        }
    }
    /**
     * Draws topBitmap at the origin over bottomBitmap onto a new ARGB_8888 bitmap, leaving both
     * inputs unchanged. It returns null when the bottom is null; the top must be non-null.
     */
    public static Bitmap overlayBitmaps(Bitmap bottomBitmap, Bitmap topBitmap) {

        if (bottomBitmap == null) {
            return null;
        }
        int width = bottomBitmap.getWidth();
        bottomBitmap.getHeight();

        int topWidth = topBitmap.getWidth();
        int height = topBitmap.getHeight();
        Log.i("aa",topWidth+"========="+height);
        // width comes from the photo, height from the scaled overlay
        Bitmap merged = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        canvas.drawBitmap(bottomBitmap, 0, 0, null);
        canvas.drawBitmap(topBitmap, 0, 0, null);
        canvas.save();
        canvas.restore();
        return merged;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    /**
     * Runtime permissions exist only on API 23 and up, so older systems skip the request. Results
     * come back through the PermissionCallback methods under request code 11.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            EasyPermission.with(this)
                    .addRequestCode(11)
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.INTERNET,
                            Manifest.permission.SET_WALLPAPER_HINTS,
                            Manifest.permission.SYSTEM_ALERT_WINDOW,
                            Manifest.permission.GET_TASKS,
                            Manifest.permission.READ_CALENDAR,
                            Manifest.permission.WRITE_CALENDAR,
                            Manifest.permission.CAMERA)
                    .request();
        }
    }
     RecyclerView resRecycler;
    NCamreaResAdaper resAdapter;
    /**
     * The adapter reports picks to onImageSelected through this activity. The cached list is shown
     * first so the strip has content while the network request runs; loadResData then replaces it.
     */
    private void initRecycler() {
        resRecycler = findViewById(R.id.resRecycler);
        //找到Recyclerview控件
        //设置支持LinearLayoutManager
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        resRecycler.setLayoutManager(manager);
        //给RecyclerView添加分隔线，使列表间隔均匀
        SpacesItemDecoration decoration = new SpacesItemDecoration(2, 2);
        resRecycler.addItemDecoration(decoration);
        // resList is set up when the activity is constructed, so it exists here even though it is
        // declared further down. Both loaders clear and refill it in place.
        resAdapter = new NCamreaResAdaper( resList);
        resAdapter.setListener(this);
        resRecycler.setAdapter(resAdapter);

        loadCachedResData();
        loadResData();
    }

    private void initAdBanner() {
        adContainer = findViewById(R.id.adContainer);
        NativeAdManager nativeAdManager = new NativeAdManager();
        nativeAdManager.showAd(this, adContainer, AdManager.adPosId7);


    }

    /**
     * On a parse with isRequest set, the list and adapter are replaced and the raw JSON is cached
     * under the request URL, the same key loadCachedResData reads. The first template then becomes
     * current and plays; an empty list throws on get(0) and is only logged. A parse failure shows
     * a Snackbar instead.
     */
    private void loadResData() {
        HttpHelper.get(this, "http://res.example/dongman/getResData.php", new BackListener() {
            @Override
            public void onBackListenerSuceesse(final Object json) {
                try
                {
                    TemplateListResponse templateResponse = new Gson().fromJson(json.toString(), TemplateListResponse.class);
                    if (templateResponse.isRequest) {
                        resList.clear();
                        resList.addAll(templateResponse.data);
                        resAdapter.setNewData(resList);
                        resAdapter.notifyDataSetChanged();
                        CacheUtil.saveCache(App.getTempFilePath(EmojeCamreaActivity.this), json.toString(), "http://res.example/dongman/getResData.php");
                    }
                    resAdapter.notifyDataSetChanged();
                    try {
                        currentRes = templateResponse.data.get(0);
                        playSvga(templateResponse.data.get(0).respath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Snackbar.make(resRecycler, R.string.is_date_loading_fail, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }

            @Override
            public void onBackListenerFailer(Object object) {
            }

            @Override
            public void onBackListenerSafeNetError(Object object) {

            }
        });
    }

    /**
     * Reads the JSON that loadResData saved under the same URL key, so templates can appear before
     * the network answers.
     */
    private void loadCachedResData() {
        if (CacheUtil.hasCache(App.getTempFilePath(this), "http://res.example/dongman/getResData.php")) {
            String content = CacheUtil.readCache(App.getTempFilePath(this), "http://res.example/dongman/getResData.php");

            // Same handling as the network path: the first cached template becomes current and
            // starts playing. An empty or broken cache is only logged; the network list follows.
            try {
                TemplateListResponse templateResponse = new Gson().fromJson(content, TemplateListResponse.class);
                if (templateResponse.isRequest) {
                    resList.clear();
                    resList.addAll(templateResponse.data);
                    resAdapter.setNewData(resList);
                    resAdapter.notifyDataSetChanged();
                    try {
                        currentRes = templateResponse.data.get(0);
                        playSvga(templateResponse.data.get(0).respath);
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
     * Without a network a toast is posted to the UI thread, but parsing is still attempted. The
     * parse completes through a callback, and the drawable is attached via runOnUiThread. A bad
     * URL or a parse error is only logged and leaves the view's current drawable as it was.
     */
    private void playSvga(String url) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(EmojeCamreaActivity.this, R.string.str_no_network);
                }
            });
        }
        SVGAParser parser = new SVGAParser(this);
        try {
            parser.parse(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    Log.i("aa", "onComplete=======" + videoItem.getFPS());
                    // 进行动画播放
                    try {
                        final SVGADrawable drawable = new SVGADrawable(videoItem);
                        EmojeCamreaActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                svgaView.setImageDrawable(drawable);
                                svgaView.startAnimation();
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError() {
                    Log.i("aa", "onError=======");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback is replaced on each call; when playback finishes, the view's animation is
        // stopped.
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
     * Returns a filtered copy scaled separately on each axis to exactly newWidth x newHeight, so
     * the aspect ratio is not kept. The source must have a nonzero size, because its dimensions
     * are the divisors.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / oldWidth;
        float scaleHeight = ((float) newHeight) / oldHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
    }

    /**
     * Writes the bitmap as savePath.png in an ImageCache folder under the external cache directory
     * and returns its absolute path. An existing file is deleted first and the folder is created
     * if it is missing. The quality value 80 has no effect, because PNG is lossless.
     */
    public String saveBitmap(String savePath, Bitmap mFinalBitmap) throws IOException {
        File file = new File(getExternalCacheDir().getPath() + "/ImageCache/" + savePath + ".png"); //将要保存图片的路径
        if (file.exists()) {
            file.delete();
        }
        file = new File(getExternalCacheDir().getPath() + "/ImageCache");
        if (!file.exists()) {//判断文件夹是否存在
            file.mkdirs();//创建文件夹
        }
        file = new File(getExternalCacheDir().getPath() + "/ImageCache/" + savePath + ".png"); //将要保存图片的路径
        file.createNewFile();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        mFinalBitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
        try {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file.getAbsolutePath();
    }

    /**
     * The ad logic counts selections. Starting from 0, picks 1 to 3 raise the counter to 3. Pick 4
     * sees 3, loads an ad and resets the counter, which then becomes 1. Later ads load on picks 7,
     * 10 and so on.
     */
    @Override
    public void onImageSelected(TemplateEntity template) {
        resAdapter.notifyDataSetChanged();

        playSvga(template.respath);
        currentRes = template;
        if (adCounter == 3) {
            AdManager adManager = AdManager.getInstance();
            adManager.loadAd(this);
            adCounter = 0;
        }
        adCounter++;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.takeBtn:

                // takeShot hands the captured frame to handlePhoto through this callback.
                cameraView.takeShot(new CameraGLSurfaceView.TakePictureCallback() {
                    @Override
                    public void takePictureOK(final Bitmap b) {
                        handlePhoto(b);
                    }
                });
                break;
            case R.id.closeBtn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置浅色主题
        setContentView(R.layout.activity_emoje_camrea);
        requestPermissions();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        FrameLayout layout = findViewById(R.id.caremaLayout);

        Log.i("aa", screenWidth + "============" + layout.getWidth());
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        // The camera frame is made square; for example, a 1080 px wide screen gives a 1080x1080
        // preview area.
        params.height = screenWidth;
        params.weight = screenWidth;
        layout.setLayoutParams(params);

        findViewById(R.id.takeBtn).setOnClickListener(this);

        torchBtn = findViewById(R.id.adjustBtn);

        SeekBar adjustSB = findViewById(R.id.adjustProgressSB);
        cameraView = findViewById(R.id.mulCameraView);

        // Presets are set before the GL surface starts; recording size is 480x480, a square like
        // the frame.
        cameraView.presetCameraForward(false);
        cameraView.presetRecordingSize(480, 480);
        cameraView.setZOrderOnTop(false);
        // Keeps the camera surface behind the window, so views such as svgaView draw over the
        // preview.
        cameraView.setZOrderMediaOverlay(true);
        cameraView.setFitFullView(true);
        findViewById(R.id.switchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("aa", "=======switchBtn======");
                cameraView.switchCamera();
            }
        });
        torchBtn.setOnClickListener(new View.OnClickListener() {
            private String[] torchArr = {"torch", "off"};
            private int torchMode = 0;
            @Override
            public void onClick(View view) {
                // The modulo keeps the index at 0 or 1, alternating on each tap.
                torchMode = (torchMode + 1) % torchArr.length;
            }
        });

        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.shareBtn).setVisibility(View.GONE);
        svgaView = findViewById(R.id.svg_image);
        svgaView.setLayerType(View.LAYER_TYPE_NONE, null);
        // Both run after the views above are bound, because they look up their own views and the
        // recycler needs svgaView to play the first template.
        initAdBanner();
        initRecycler();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The shared CameraInstance is stopped before the view is released and its GL thread
        // paused; onResume only resumes the view.
        CameraInstance.getInstance().stopCamera();
        Log.i("libCGE_java", "activity onPause...");
        cameraView.release(null);
        cameraView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.onResume();
    }
    private List<TemplateEntity> resList = new ArrayList<>();
    /**
     * Reports one use of a template by posting its id as ResId; the null listener means the
     * response is ignored.
     */
    public void recordUse(String resId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ResId", resId);
        HttpHelper.postForm(this, "http://res.example/dongman/adduse.php", params, null);
    }
    /**
     * Renders the view's current frame, including the animation frame showing at that moment, into
     * an ARGB_8888 bitmap of the view's size. The returned bitmap is recycled by the next call, so
     * callers must be done with it first. A null view returns null; a view with zero width or
     * height makes createBitmap throw.
     */
    public Bitmap captureView(View view) {
        if (view == null) return null;
        if (viewBitmap != null) {
            viewBitmap.recycle();
        }
        viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(viewBitmap);
        view.draw(canvas);
        return viewBitmap;
    }
}
