/*
 * Full-screen camera screen that shows a square preview, captures a frame, cuts a fixed rectangle
 * out of it, saves that rectangle as a PNG in the external cache and returns the file path to the
 * calling activity. onCreate sizes the preview container, configures the camera view, wires the
 * buttons and asks for permissions. A tap on the shot button calls takeShot, whose callback hands
 * the frame to processBitmap. processBitmap crops under the activity's lock and starts a thread
 * that saves under the same lock, then posts message 2 to resultHandler, which sets the result and
 * finishes. onPause stops and releases the camera, and onResume resumes the view.
 */
package com.pridatra.npc.makeflv.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.util.NativeAdManager;
import com.pridatra.npc.makeflv.util.permissionutil.EasyPermission;
import com.pridatra.npc.makeflv.view.MulCameraView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.wysaid.camera.CameraInstance;
import org.wysaid.view.CameraGLSurfaceView;

public class DrawCamreaActivity extends AppCompatActivity implements EasyPermission.PermissionCallback,View.OnClickListener {

    LinearLayout bottomLayout;
     ImageView flashButton;
     MulCameraView cameraView;
     ImageView previewImage;
    Bitmap croppedBitmap;
    /**
     * Casts the clicked view to MyButtons, so attaching it to any other kind of view throws
     * ClassCastException at the cast.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyButtons b = (MyButtons) v;
            selectedTag = b.label;
        }
    };

    private String selectedTag;

    @SuppressLint("AppCompatCustomView")
    public static class MyButtons extends Button {
        /**
         * Holds the value that buttonClickListener copies into selectedTag.
         */
        public String label;
        protected MyButtons() {
            super(null);
        }
    }
    int counter=0;
    public String svgaUrl="http://files.example/xxx_小鹿.svga";

    /**
     * Runtime permissions exist only from API 23 (M) on, so older devices skip the request;
     * request code 11 tags it for the callbacks.
     */
    private void requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            EasyPermission.with(this)
                    .addRequestCode(11)
                    .permissions(App.allPermissions)
                    .request();
        }
    }


    private void initViews() {


        bottomLayout = findViewById(R.id.bottom_list);
         new NativeAdManager();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * A null bitmap does nothing: no file is written, no result is set and the activity stays
     * open.
     */
    private void processBitmap(final Bitmap bitmap) {
       if (bitmap!=null){
           Log.i("aa", bitmap.getHeight()+"===="+bitmap.getWidth());

           // Only one cropped bitmap is kept. The previous one is recycled before it is replaced,
           // so a second capture frees the first, once a save still writing it has finished: both
           // hold the activity's lock.
           synchronized (this) {
               if(croppedBitmap!= null){
                   croppedBitmap.recycle();
                   croppedBitmap = null;
               }
               croppedBitmap=cropBitmap(bitmap);
           }

           // Compression and file writes block, so they run on a worker thread, and the path
           // returns to the main thread through resultHandler. If saveBitmap throws IOException,
           // no message is sent and the activity stays open.
           new Thread() {
               public void run() {
                   String path = null;
                   try {
                       synchronized (DrawCamreaActivity.this) {
                           // croppedBitmap is read inside the lock, so this thread saves whatever
                           // crop is current when it runs. Every save uses the same name, "shaep",
                           // so a later save replaces the file.
                           path = saveBitmap("shaep", croppedBitmap);
                       }
                       Message message = new Message();
                       message.what = 2;
                       message.obj = path;
                       resultHandler.sendMessage(message);
                   } catch (IOException e) {
                       e.printStackTrace();
                   }

               }
           }.start();
       }

    }

    /**
     * A Handler built without a Looper binds to the creating thread's looper, here the main
     * thread, so setResult and finish run there. Code 2 is the only message handled, and the path
     * travels under the "INTENTKEY_VALUE" extra.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                Intent intent = new Intent();
                intent.putExtra("INTENTKEY_VALUE", msg.obj.toString());
                setResult(RESULT_OK, intent);
                finish();
            }

        }

        ;
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xiangji:

                // The captured frame arrives in takePictureOK and goes straight to processBitmap.
                cameraView.takeShot(new CameraGLSurfaceView.TakePictureCallback() {
                    @Override
                    public void takePictureOK(Bitmap bmp) {
                        processBitmap(bmp);
                    }
                });

                break;
            case R.id.finish:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_draw_camrea);

        requestCameraPermission();
           DisplayMetrics metric = getResources().getDisplayMetrics();
            int heightPixels = metric.heightPixels;
        int widthPixels = metric.widthPixels;
        FrameLayout surfaceContainer=findViewById(R.id.camerakuang);
        // In onCreate no layout pass has run yet, so surfaceContainer.getWidth() logs 0; that is
        // why the screen width from DisplayMetrics sizes the container.
        Log.i("aa", widthPixels+"============"+surfaceContainer.getWidth());
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) surfaceContainer.getLayoutParams();
         // Setting the container height to the screen width gives a square preview area, matching
         // the 720x720 recording size set below, which holds the face window that cropBitmap cuts.
         layoutParams.height=widthPixels;
         layoutParams.weight=widthPixels;
        surfaceContainer.setLayoutParams(layoutParams);
        previewImage= findViewById(R.id.cameraview);
        ImageView shotButton = findViewById(R.id.xiangji);
        shotButton.setOnClickListener(this);
        flashButton = findViewById(R.id.flash);
        cameraView = findViewById(R.id.glsurfaceView);
        // These preset calls configure the camera view before onResume starts it. The 720x720 size
        // matches the square container.
        cameraView.presetCameraForward(true);
        cameraView.presetRecordingSize(720, 720);
        cameraView.setZOrderOnTop(false);
        cameraView.setZOrderMediaOverlay(true);
        cameraView.setFitFullView(true);
        SeekBar seekBar = findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to a fraction that is only logged: for example, 50 logs 0.5.
                Log.i("aa", progress/100f+"=================");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        findViewById(R.id.switchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("aa", "=======switchBtn======");

                cameraView.switchCamera();

            }
        });
        flashButton.setOnClickListener(new View.OnClickListener() {
            int modeIndex = 0;
            String[] modes = {Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF};

            @Override
            public void onClick(View v) {
                // Alternates the index between the two modes: from 0 a click gives 1 % 2 = 1
                // (OFF), and the next gives 2 % 2 = 0 (TORCH).
                modeIndex = ++modeIndex % modes.length;

            }
        });
        findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.custom).setVisibility(View.GONE);

        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();


        // The shared camera is stopped and the view released before the view pauses, so the device
        // camera is freed while the activity is in the background.
        CameraInstance.getInstance().stopCamera();
        Log.i("libCGE_java", "activity onPause...");
        cameraView.release(null);
        cameraView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();


        // Resuming the view lets it bring its camera back after onPause released it.
        cameraView.onResume();
    }


    // Crops a fixed region out of the captured frame
    public Bitmap cropBitmap(Bitmap bitmap) {
        // Takes x 196 to 523 and y 173 to 546, which fits inside a 720x720 frame. A frame smaller
        // than 524x547 makes createBitmap throw IllegalArgumentException.
        return Bitmap.createBitmap(bitmap, 196, 173, 328, 374);
    }
    public String saveBitmap(String filename,Bitmap mBitmap) throws IOException {
        // The target is <external cache>/ImageCache/<filename>.png. Any existing file is deleted
        // first, so each save starts from an empty file.
        File f = new File(getExternalCacheDir().getPath() + "/ImageCache/"+filename + ".png");
        if (f.exists()) {
            f.delete();
        }
          // The directory must exist before createNewFile, which throws IOException when the
          // parent is missing.
          File cacherootPath = new File(getExternalCacheDir().getPath() + "/ImageCache");
        if (!cacherootPath.exists()){
            cacherootPath.mkdirs();
        }
        FileOutputStream fOut = null;
        f.createNewFile();
        fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // PNG is lossless, so Bitmap.compress ignores the quality value of 80.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 80, fOut);

        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The absolute path returned here becomes msg.obj, and from there the result extra.
        return  f.getAbsolutePath();
    }


}
