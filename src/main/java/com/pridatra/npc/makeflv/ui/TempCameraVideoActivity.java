/*
 * Turns a list of images into a recorded video. processImages draws each image centred on a
 * 480x720 frame in the background, saves each frame as a PNG under the external cache, and passes
 * the saved paths, the output directory and the overlay paths to TempMulCameraView.playSvga. The
 * view reports back through VideoCallback. startVideo starts looping music and recording,
 * onProgress updates the bar and the percentage, and onFinish ends recording and opens
 * VideoViewActivity with the mp4 path. The flags canRecord, recordStarted and finishing coordinate
 * these callbacks, and the back key is blocked for the whole session.
 */
package com.pridatra.npc.makeflv.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.orc.VideoCallback;
import com.pridatra.npc.makeflv.ui.multi_image_selector.dialog.LoadingDialog;
import com.pridatra.npc.makeflv.util.BitmapUtil;
import com.pridatra.npc.makeflv.util.IntentKeys;
import com.pridatra.npc.makeflv.util.LogUtil2;
import com.pridatra.npc.makeflv.view.TempMulCameraView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.TimerTask;

import org.wysaid.camera.CameraInstance;
import org.wysaid.myUtils.FileUtil;
import org.wysaid.view.CameraRecordGLSurfaceView;

public class TempCameraVideoActivity extends AppCompatActivity implements View.OnClickListener, VideoCallback {

    private TempMulCameraView cameraView;
    TextView progressText;
    ProgressBar progressBar;

    /*********
     * init variable
     ****************************************/

    String videoPath;
    /**
     * Empty string when the OUTPUT_DIR extra is absent.
     */
    private String outputDir;
    ArrayList<String> imagePaths;
    /**
     * Passed unchanged to playSvga along with the frames.
     */
    ArrayList<String>  overlayPaths;

    /************************************
     * varieble
     ********************************/

    int countdown = 2;
    /**
     * Each run decrements countdown. The run that takes it from 1 to 0 sends message 1, so
     * starting from 2 that is the second run.
     */
    private TimerTask countdownTask = new TimerTask() {

        @Override
        public void run() {
            countdown--;
            if (countdown == 0) {
                handler.sendEmptyMessage(1);
            }
        }
    };
    /**
     * Message 1 plays the animation with the original imagePaths, not the processed frames.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    cameraView.playSvga(TempCameraVideoActivity.this, outputDir,imagePaths,overlayPaths);
                    break;
            }
        }
    };
    /**
     * Is false while a recording start is pending. The start callback and the end callback both
     * set it back to true.
     */
    boolean canRecord = true;
    /**
     * Once onFinish sets this, progress updates stop changing the bar and the percentage.
     */
    boolean finishing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.show_tempvedio_activity);
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressText = findViewById(R.id.progressText);
        progressBar = findViewById(R.id.progressBar);
        cameraView = findViewById(R.id.cameraView);
        cameraView.setCameraVideoLinstener(this);
        cameraView.presetCameraForward(true);
        // 480x720 matches the frame size built in processImages.
        cameraView.presetRecordingSize(480, 720);
        cameraView.setZOrderOnTop(false);
        cameraView.setZOrderMediaOverlay(true);
        cameraView.setFitFullView(true);
        // The activity needs this extra: the size log below reads it straight away.
        imagePaths = (ArrayList<String>) getIntent().getSerializableExtra("INTENTKEY_VALUE");
        outputDir = getIntent().hasExtra(IntentKeys.OUTPUT_DIR) ? (getIntent().getStringExtra(IntentKeys.OUTPUT_DIR)) : "";
        // When absent this is empty, so startVideo starts no music.
        musicUrl = getIntent().hasExtra("INTENTKEY_VALUE_J") ? (getIntent().getStringExtra("INTENTKEY_VALUE_J")) : "";
        overlayPaths = (ArrayList<String>) getIntent().getSerializableExtra("value");
        LogUtil2.debug("jzj",imagePaths.size()+"===imageSize");
        processImages();
    }

    /**
     * 计算百分比
     */
    private String formatPercent(int x, int total) {
        // "0%" multiplies by 100, keeps no decimals and rounds half up: 1 of 3 gives "33%", 1 of 8
        // gives "13%".
        //获得格式化工具
        DecimalFormat df = new DecimalFormat("0%");
        //设置保留多少位小数
        df.setMaximumFractionDigits(0);
        //设置舍入模式
        df.setRoundingMode(RoundingMode.HALF_UP);
        //进行格式化
        return df.format(x * 1.0 / total * 1.0);
    }

    /**
     * 合成图片
     */
    private Bitmap composeFrame(Bitmap backBitmap, Bitmap frontBitmap, int width, int height) {
        // RGB_565 has no alpha channel, so the transparent fill leaves the zeroed pixels black and
        // the frame is opaque.
        Bitmap blankBitmap = Bitmap.createBitmap(backBitmap.getWidth(), backBitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(blankBitmap);
        canvas.drawColor(ContextCompat.getColor(this, android.R.color.transparent));
        // Centres the front image. Example: a 400x300 image on 480x720 is drawn at (40, 210).
        canvas.drawBitmap(frontBitmap, width / 2 - frontBitmap.getWidth() / 2, height / 2 - frontBitmap.getHeight() / 2, null);
        // The back is drawn last at its own size, so only its non-transparent pixels cover the
        // centred image.
        canvas.drawBitmap(backBitmap, new Matrix(), null);
        return blankBitmap;
    }
    /**
     * Set before the canRecord check, so startVideo calls startRecording at most once per
     * activity.
     */
    private boolean recordStarted = false;
    /**
     * 开始录制
     */
    private void startRecording() {
        recordStarted = true;
        if (!canRecord) {
            Log.e("jzj", "Please wait for the call...");
            return;
        }
        canRecord = false;
        if (!cameraView.isRecording()) {
            LogUtil2.debug("jzj", "Start recording...");
            // A timestamped name, rec_<millis>.mp4, inside the directory from FileUtil.getPath.
            videoPath = FileUtil.getPath(this) + "/rec_" + System.currentTimeMillis() + ".mp4";
            LogUtil2.debug("jzj", "isRecording=====" + videoPath);
            cameraView.startRecording(videoPath, new CameraRecordGLSurfaceView.StartRecordingCallback() {
                @Override
                public void startRecordingOver(boolean success) {
                    if (success) {
                        Log.i("jzj", " recording...success");
                    } else {
                        Log.i("jzj", " recording...!success");
                    }
                    // Restored whether or not the start succeeded.
                    canRecord = true;
                }
            });
        }
    }
    @Override
    public void onFinish() {
        finishing = true;
        LogUtil2.debug("jzj", "finishVideo=====" + videoPath);
        cameraView.endRecording(new CameraRecordGLSurfaceView.EndRecordingCallback() {
            @Override
            public void endRecordingOK() {
                LogUtil2.debug("jzj", "End recording OK");
                canRecord = true;
                // The activity start and finish are posted through the view so they run on the UI
                // thread.
                cameraView.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(TempCameraVideoActivity.this, VideoViewActivity.class);
                        intent.putExtra("name", videoPath);
                        // "nickname" is the int 1, not text.
                        intent.putExtra("nickname", 1);
                        startActivity(intent);
                        finish();
                    }
                });

            }
        });
    }

    @Override
    public void onProgress(final int progress, final int max) {
        // The max is applied before the early return. When progress equals max nothing more is
        // posted, so the final value is never shown.
        progressBar.setMax(max);
        final int remaining = max - progress;
        if (progress == max) {
            return;
        }
        // Example: progress 40 of 120 shows "33%". The remaining 80 has two digits, so the text
        // turns green; a single-digit remainder turns it red, and three or more digits leave the
        // color unchanged.
        cameraView.post(new Runnable() {
            @Override
            public void run() {
                if (!finishing) {
                    progressBar.setProgress(progress);
                    progressText.setText(formatPercent(progress, max));
                }
                progressText.setTextSize(18f);
                String text = String.valueOf(remaining);
                int length = text.length();
                switch (length) {
                    case 1:
                        progressText.setTextColor(ContextCompat.getColor(TempCameraVideoActivity.this, R.color.holo_red_light));
                        break;
                    case 2:
                        progressText.setTextColor(ContextCompat.getColor(TempCameraVideoActivity.this, R.color.renewal_connected_green));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the music started in startVideo when the screen is destroyed.
        stopPlayerService();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Consuming the back key keeps the user on this screen while frames are recorded.
                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is stopped and the view released before the surface view pauses.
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

    /**
     * The loading dialog stays up until the background work is done. The saved paths then go to
     * playSvga instead of imagePaths.
     */
    public void processImages() {
        LoadingDialog.show(TempCameraVideoActivity.this);
        new AsyncTask<Void, Integer, ArrayList<String>>() {
            ArrayList<String> results = new ArrayList<>();
            @Override
            protected ArrayList<String> doInBackground(Void... voids) {
                // Each path becomes a 480x720 frame saved as PNG. A picture that can't be decoded
                // and a failed save are skipped, so the result list can be shorter than imagePaths.
                for (String materialPath : imagePaths) {
                    // A fresh, fully transparent 480x720 bitmap for each path.
                    Bitmap materialBitmap = Bitmap.createBitmap(480,720,Bitmap.Config.ARGB_8888);
                    Bitmap decoded = new BitmapUtil().decodeSampledBitmap(materialPath);
                    if (decoded == null) {
                        continue;
                    }
                    Bitmap temp = composeFrame(materialBitmap, decoded,480,720);
                    try {
                       String path = saveBitmap(System.currentTimeMillis() + "", temp);
                       results.add(path);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (decoded != null) {
                        decoded.recycle();
                    }
                    if (temp != null) {
                        temp.recycle();
                    }
                }
                return results;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(ArrayList<String> extractedPaths) {
                LoadingDialog.dismiss();
                cameraView.playSvga(TempCameraVideoActivity.this, outputDir,extractedPaths,overlayPaths);
            }
        }.execute();
    }

    /**
     * Deletes any file with the same name, creates the ImageCache folder if needed, and writes the
     * bitmap as PNG. Returns the absolute path. PNG is lossless, so the quality value 80 has no
     * effect.
     */
    public String saveBitmap(String name, Bitmap bitmap) throws IOException {
        File imageDataFile = new File(getExternalCacheDir().getPath() + "/ImageCache/" + name + ".png");
        if (imageDataFile.exists()) {
            imageDataFile.delete();
        }
        File imageDir = new File(getExternalCacheDir().getPath() + "/ImageCache");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        imageDataFile.createNewFile();
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(imageDataFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream);
        try {
            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageDataFile.getAbsolutePath();
    }

    String musicUrl;

    /**
     * Does nothing for an empty path. Otherwise it starts PlayerService with the URL, MSG 0 and
     * looping turned on.
     */
    public void startPlayerService(Activity context, String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            Intent intent = new Intent();
            intent.putExtra("url", filePath);
            intent.putExtra("MSG", 0);//直接播放音乐
            intent.putExtra("isLoop", true);
            intent.setClass(context, PlayerService.class);
            context.startService(intent);
        }
    }

    /**
     * The intent only names the service class; any exception is logged and swallowed.
     */
    public void stopPlayerService() {
        try {
            Intent intent = new Intent();
            intent.putExtra("MSG", 0);
            intent.setClass(this, PlayerService.class);
            stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void startVideo() {
        LogUtil2.debug("jzj","startVideo");
        // Music starts first, then recording, unless recording has already been started.
        if (!TextUtils.isEmpty(musicUrl)) {
            startPlayerService(this, musicUrl);
        }
        if(!recordStarted){
            startRecording();
        }
    }
}
