/*
 * Records a square 480x480 mp4 from a full-screen GL camera view that has been loaded with the
 * image paths passed in the intent. A once-a-second Timer counts down two ticks and then hands the
 * images to the view on the main thread. When the view calls startVideo through VideoCallback,
 * optional background music starts through PlayerService and recording begins, at most once. The
 * view then reports onProgress and onFinish. Progress updates the bar and percentage text.
 * onFinish ends the recording and opens VideoViewActivity with the file path. The back key is
 * swallowed for the whole screen.
 */
package com.pridatra.npc.makeflv.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.orc.VideoCallback;
import com.pridatra.npc.makeflv.util.LogUtil2;
import com.pridatra.npc.makeflv.view.MultiInputGlCameraView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.wysaid.camera.CameraInstance;
import org.wysaid.myUtils.FileUtil;
import org.wysaid.view.CameraRecordGLSurfaceView;

public class VideoCamareActivity extends AppCompatActivity implements View.OnClickListener, VideoCallback {

    private MultiInputGlCameraView cameraView;

    TextView progressText;
    ProgressBar progressBar;
    ArrayList<String>imagePaths;
    String bgmPath;
    String videoPath;

    /**
     * The first tick at 0 ms makes it 1 and the tick at 1000 ms makes it 0, which triggers image
     * loading. Later ticks push it below zero, so loading is requested only once.
     */
    int countdown = 2;
    // Cancelled in onDestroy, so the countdown stops with the screen.
    Timer timer;

    /**
     * Runs on the Timer's own thread, so it sends a message instead of touching the view.
     */
    private TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            countdown--;

            if(countdown == 0)
            {
                handler.sendEmptyMessage(1);
            }
        }
    };
    /**
     * Created during construction on the main thread, so loadImages runs there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if(msg.what == 1)
            {
                cameraView.loadImages(VideoCamareActivity.this, imagePaths);
            }
        }
    };
    /**
     * Rounds half up to a whole percent. For example, 37 of 120 is 0.3083, which formats as "31%".
     */
    private String formatPercent(int number, int total) {
        DecimalFormat df = new DecimalFormat("0%");
        df.setMaximumFractionDigits(0);
        df.setRoundingMode(RoundingMode.HALF_UP);//设置四舍五入

        return df.format((double) number * 1.0 / total * 1.0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestFullScreen();

        setContentView(R.layout.activity_video);

        try{
            this.getSupportActionBar().hide();
        }catch(Exception e){
            e.printStackTrace();
        }
        progressText = findViewById(R.id.video_progresstext);
        progressBar = findViewById(R.id.video_duration);

        cameraView = findViewById(R.id.video_view);

        cameraView.setCameraVideoLinstener(this);
        cameraView.presetCameraForward(true);
        // Preset before the view starts, so the recording size is 480 by 480.
        cameraView.presetRecordingSize(480, 480);
        cameraView.setZOrderOnTop(false);
        cameraView.setZOrderMediaOverlay(true);

        cameraView.setFitFullView(true);

        // The list must be supplied. The log call below dereferences it at once.
        imagePaths = (ArrayList<String>)getIntent().getSerializableExtra("INTENTKEY_VALUE");
        if(getIntent().hasExtra("INTENTKEY_VALUE_J"))
        {
            bgmPath = getIntent().getStringExtra("INTENTKEY_VALUE_J");
        }
        else {
            // An empty path means no music is played in startVideo.
            bgmPath = "";
        }
        LogUtil2.debug("jzj",imagePaths.size() + "===imageSize");
        // The first run is immediate, then repeats every 1000 ms until onDestroy cancels the
        // timer.
        timer = new Timer();
        //每隔一秒倒计时
        timer.schedule(countdownTask, 0, 1000);


    }

    /**
     * False from a start request until its callback reports back, so overlapping start calls are
     * refused. endRecordingOK also sets it back to true.
     */
    boolean recordReady = true;
    /**
     * Once set, progress updates no longer overwrite the bar or the percentage.
     */
    boolean finishing = false;
    /**
     * Set on entry, even when the call returns early, so startVideo triggers recording at most
     * once.
     */
    private boolean startRequested = false;
    private void startRecording() {
        startRequested = true;
        if (!recordReady) {
            Log.e("jzj", "Please wait for the call...");
            return;
        }
        recordReady = false;
        if (!cameraView.isRecording()) {
            LogUtil2.debug("jzj", "Start recording...");

           // The file name carries the current millisecond time, under the directory
           // FileUtil.getPath returns for this context.
           videoPath =   FileUtil.getPath(this) + "/rec_" + System.currentTimeMillis() + ".mp4";
            LogUtil2.debug("jzj", "isRecording=====" + videoPath);
            cameraView.startRecording(videoPath, new CameraRecordGLSurfaceView.StartRecordingCallback() {

                @Override
                public void startRecordingOver(boolean success) {

                    if (success) {
                        Log.i("jzj", " recording...success");
                    } else {
                        Log.i("jzj", " recording...!success");
                    }

                    recordReady = true;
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
                recordReady = true;
                // Posting to the view runs the launch and finish on the main thread, whatever
                // thread the callback arrives on.
                cameraView.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(VideoCamareActivity.this, VideoViewActivity.class);
                        intent.putExtra("name", videoPath);
                        intent.putExtra("nickname", 1);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onProgress(final int progress,final int maxTime) {
        // The bar's maximum follows maxTime on every call, including the last one.
        progressBar.setMax(maxTime);
        final int remaining = maxTime - progress;
        // The final tick, where progress equals maxTime, is not drawn.
        if (progress == maxTime)
        {
            return;
        }

        cameraView.post(new Runnable()
                {
                    public void run() {
                        // Only the bar and percentage are gated by finishing. The size and colour
                        // below are still applied.
                        if (!VideoCamareActivity.this.finishing) {
                            VideoCamareActivity.this.progressBar.setProgress(progress);
                            VideoCamareActivity.this.progressText.setText(formatPercent(progress, maxTime));
                        }


                        VideoCamareActivity.this.progressText.setTextSize(18.0f);
                        // Picks a colour from the digit count of the remaining time. For example,
                        // with maxTime 100 and progress 95, remaining is 5 (one digit), giving
                        // orange. With remaining 40 (two digits) it is green. Three or more digits
                        // keep the current colour.
                        switch (String.valueOf(remaining).length()) {
                            case 1:
                                VideoCamareActivity.this.progressText.setTextColor(ContextCompat.getColor(VideoCamareActivity.this, R.color.unf_orange));
                                break;
                            case 2:
                                VideoCamareActivity.this.progressText.setTextColor(ContextCompat.getColor(VideoCamareActivity.this, R.color.unf_green));
                                break;
                        }

                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further countdown ticks after the screen is gone. The music
        // service is stopped whether or not it was started.
        timer.cancel();
        stopMusicService();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode)
        {
            // Returning true consumes the back key, so the screen cannot be left with it.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();


        // Stops the shared camera instance and releases the view's resources before the view's own
        // pause. onResume only resumes the view.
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
    @SuppressLint("InlinedApi")
    public void requestFullScreen() {
        // Must run before setContentView, which is why onCreate calls this first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 21) {
            try{
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }
    /**
     * An empty url starts nothing. Otherwise PlayerService gets the url, MSG 0 and looping turned
     * on.
     */
    public void playMusic(Activity context, String url)
    {
        if (!TextUtils.isEmpty(url))
        {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.putExtra("MSG", 0);
            intent.putExtra("isLoop",true);
            intent.setClass(context, PlayerService.class);
            context.startService(intent);
        }
    }
    public void stopMusicService()
    {
        try{

            Intent intent = new Intent();
            intent.putExtra("MSG", 0);
            // stopService matches the service by its class, so the extras on this intent do not
            // affect which service stops.
            intent.setClass(this, PlayerService.class);
            stopService(intent);


        }catch (Exception e){
            e.printStackTrace();

        }
    }
    @Override
    public void startVideo() {
        LogUtil2.debug("jzj","startVideo");
        // Music starts before recording. The startRequested check means a repeated startVideo can
        // start music again without starting a second recording.
        if(!TextUtils.isEmpty(bgmPath)) {
            playMusic(this, bgmPath);
        }
        if(!startRequested)
        {
            startRecording();
        }
    }
}
