/*
 * Lets the user take or pick a photo and plays an SVGA animation with that photo placed in its
 * "picture" slot. onCreate clears a gif cache folder and opens DrawCamreaActivity with request
 * code 199. When the photo comes back, onActivityResult stretches it to the hair_ai_3 frame, clips
 * it to the frame's opaque shape, fades it to 70% alpha and darkens it over the frame.
 * playSvgaWithImage then loads the animation and shows it. The photoBitmap and frameBitmap fields
 * carry the images between these steps. When the animation finishes, any timer is cancelled and
 * message 1 goes to the handler; message 2 opens VideoViewActivity with a path and closes this
 * screen.
 */
package com.pridatra.npc.makeflv.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.util.BitmapUtil;
import com.pridatra.npc.makeflv.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SvgaImageActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * View that shows the animation; set in onCreate and used later from the parser and animation
     * callbacks.
     */
    SVGAImageView svgaImage;
    /**
     * Cancelled in onFinished, but only when not null.
     */
    TimerTask  timerTask;
    Timer timer;
    private final int maxDurationMs = 300;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so its
     * messages are handled on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    new Thread() {
                        public void run() {
                            super.run();
                        }
                    }.start();

                    break;
                case 2:
                    // msg.obj must be non-null; its toString() is passed on as the "name" extra.
                    String path = msg.obj.toString();
                    Intent intent=new Intent();
                    intent.putExtra("name", path);
                    intent.setClass(SvgaImageActivity.this,VideoViewActivity.class);
                    startActivity(intent);
                    // Closes this screen so that going back from the video does not return here.
                    finish();
            }
        }
    };
    /**
     *
     * DARKEN Mode
     */
    private Bitmap blendDarken(Bitmap frontBitmap, Bitmap backBitmap){
        // Scaling the back bitmap to its own size keeps its dimensions. The front is then scaled
        // to cover them at the same aspect ratio. Example: front 100x200 and back 300x300 give
        // 300x600, so only the top 300 rows of the front reach the output.
        Bitmap backBitmapNew = scaleToFit(backBitmap,backBitmap.getWidth(),backBitmap.getHeight());
        Bitmap frontBitmapNew = scaleToFit(frontBitmap,backBitmapNew.getWidth(),backBitmapNew.getHeight());
        int width = backBitmapNew.getWidth();

        int height = backBitmapNew.getHeight();

        Paint paint = new Paint();

        paint.setAntiAlias(true);

        Bitmap outBitmap = Bitmap.createBitmap(backBitmapNew.getWidth(),backBitmapNew.getHeight(),Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(outBitmap);

        // The back is drawn first with a plain paint so that it becomes the destination for the
        // blend.
        canvas.drawBitmap(backBitmapNew,0,0,paint);

        // Where both pixels are opaque, DARKEN keeps the lower value of each color channel.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));

        // width and height equal the back's size, so both offsets are 0 and the front is drawn at
        // the top-left corner.
        canvas.drawBitmap(frontBitmapNew, (backBitmapNew.getWidth() - width) / 2, (backBitmapNew.getHeight() - height) / 2, paint);

        return outBitmap;
    }
    /**
     * 显示_SRC_IN
     */
    private Bitmap blendSrcIn(Bitmap backBitmap, Bitmap frontBitmap) {
        // Here the first argument is the destination. onActivityResult passes the frame first and
        // the photo second.
        Bitmap backBitmapNew = scaleToFit(backBitmap,backBitmap.getWidth(),backBitmap.getHeight());
        Bitmap frontBitmapNew = scaleToFit(frontBitmap,backBitmapNew.getWidth(),backBitmapNew.getHeight());
        int width = backBitmapNew.getWidth();
        int height = backBitmapNew.getHeight();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap outBitmap = Bitmap.createBitmap(backBitmapNew.getWidth(),backBitmapNew.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        canvas.drawBitmap(backBitmapNew,0,0,paint);
        // With SRC_IN the front shows only where the back has alpha, because the result alpha is
        // the product of the two alphas. This clips the photo to the frame's shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(frontBitmapNew, (backBitmapNew.getWidth() - width) / 2, (backBitmapNew.getHeight() - height) / 2, paint);
        return outBitmap;
    }
    /**
     * 清空文件夹
     */
    private static boolean deleteRecursive(File fileOrDirectory) {
        // Works depth-first: children are deleted before their folder. It stops at the first
        // failure and returns false. A path that does not exist is not a directory, so its
        // delete() returns false.
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Log图片像素
     */
    public static Bitmap logPixels(Bitmap bitmap) {
        // Makes a mutable ARGB_8888 copy and logs it. The copy is returned, and the argument
        // itself is not changed.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w=bitmap.getWidth();
        int h=bitmap.getHeight();
        int[] pix=new int[w*h];
        // Row by row: getPixel takes (column, row).
        for (int row=0;row<h;row++) {
            for (int column=0;column<w;column++) {
                int color=bitmap.getPixel(column, row);
                // Writes one log line per pixel, so a 100x100 bitmap gives 10,000 lines.
                Log.i("aa","==color=="+color);
            }
        }
        return bitmap;
    }
    /**
     * Returns null for a null drawable or when rendering runs out of memory.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        Bitmap bitmap;

        try {
            if (drawable instanceof BitmapDrawable) {
                // A BitmapDrawable hands back the bitmap it already holds, not a new one.
                bitmap = ((BitmapDrawable)drawable).getBitmap();
            }
            else {
                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();
                // Drawables without an intrinsic size report -1, so such a side is drawn at 100
                // pixels.
                if (w<=0)w = 100;
                if (h<=0)h=100;
                bitmap = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0,canvas.getWidth(),canvas.getHeight());
                drawable.draw(canvas);
            }
            return bitmap;
        }
        catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Scales so the result covers desiredWidth x desiredHeight and keeps the aspect ratio: one
     * side matches and the other is equal or larger. Example: 200x100 into 300x300 gives srcRatio
     * 2 ≥ 1, so height is 300 and width is 300/100*200 = 600. Filtering is off, so pixels are
     * sampled without smoothing.
     */
    private Bitmap scaleToFit(Bitmap bitmap, float desiredWidth, float desiredHeight) {
        float srcRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        float desRatio = desiredWidth / desiredHeight;
        if (srcRatio < desRatio) {
            int scaledWidth = (int) desiredWidth;
            int scaledHeight = (int) ((desiredWidth / (float) bitmap.getWidth()) * bitmap.getHeight());
            return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        } else {
            int scaledHeight = (int) desiredHeight;
            int scaledWidth = (int) ((desiredHeight / (float) bitmap.getHeight()) * bitmap.getWidth());
            return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        }
    }
    private void playSvgaWithImage(final Bitmap bitmap){

        SVGAParser parser = new SVGAParser(SvgaImageActivity.this);
        try {
            // Loads the animation named "hair_ai_3". The results are passed to the UI thread
            // through runOnUiThread before they touch the view.
            parser.parse("hair_ai_3", new SVGAParser.ParseCompletion(){
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    Log.i("aa","onComplete======="+videoItem.getFPS());
                    SVGADynamicEntity svgaDynamicEntity = new SVGADynamicEntity();
                    try  {
                        // The bitmap replaces the image that the animation keys as "picture".
                        svgaDynamicEntity.setDynamicImage(bitmap, "picture");
                        final SVGADrawable svgaDrawable = new SVGADrawable(videoItem, svgaDynamicEntity);
                        SvgaImageActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                svgaImage.setImageDrawable(svgaDrawable);
                                svgaImage.startAnimation();
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                        SvgaImageActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(SvgaImageActivity.this,R.string.renderResFailed);
                            }
                        });
                    }
                }

                @Override
                public void onError() {
                    Log.i("aa","onError=======");
                    ToastUtil.showToast(SvgaImageActivity.this,R.string.renderResFailed);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On finish the animation is stopped, any timer or task is cancelled, and message 1 is
        // sent to the handler.
        svgaImage.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                svgaImage.stopAnimation();
                try {
                    if(timerTask != null){
                        timerTask.cancel();
                    }
                    if(timer != null){
                        timer.cancel();
                    }
                    handler.sendEmptyMessage(1);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {
                Log.i("dd","=====onRepeat===");
            }

            @Override
            public void onStep(int i, double v) {

            }
        });
    }
    /**
     * Holds each stage of the composed photo in onActivityResult.
     */
    Bitmap photoBitmap;
    /**
     * The hair_ai_3 drawable rendered as a bitmap; it serves as both mask and background.
     */
    Bitmap frameBitmap;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 199 is the request code used in onCreate. Any result other than OK closes this screen.
        if(requestCode == 199) {
            if (resultCode == RESULT_OK) {
                // Recycles the previous photo before it is replaced.
                if(photoBitmap != null){
                    photoBitmap.recycle();
                    photoBitmap = null;
                }
                // Assumes an OK result carries data with the file path under "INTENTKEY_VALUE".
                String photosrc = data.getStringExtra("INTENTKEY_VALUE");
                photoBitmap = BitmapUtil.decodeFile(photosrc);
                frameBitmap = toBitmap(ContextCompat.getDrawable(this,R.drawable.hair_ai_3));
                // Stretches each axis on its own to the frame's exact size, so the SRC_IN mask
                // lines up pixel for pixel.
                photoBitmap = scaleBitmap(photoBitmap,frameBitmap.getWidth(),frameBitmap.getHeight());
                photoBitmap = blendSrcIn(frameBitmap,photoBitmap);
                photoBitmap = fadeBitmap(photoBitmap);
                photoBitmap = blendDarken(photoBitmap,frameBitmap);
                // The returned copy is discarded, so photoBitmap stays the darkened composite.
                logPixels(photoBitmap);
                playSvgaWithImage(photoBitmap);
            }else{
                finish();
            }
        }
    }

    List<String> imagePaths = new ArrayList<>();

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.activity_back){
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_drawing_test);
        // Clears the gif cache folder before each session; the result is ignored.
        deleteRecursive(new File(App.getTempFilePath(this)+"/ImageCache/gifcache/"));
        imageView = findViewById(R.id.iv_image);
        findViewById(R.id.activity_back).setOnClickListener(this);
        findViewById(R.id.activity_next).setOnClickListener(this);
        // The next button gets the click listener but stays hidden; onClick acts only on the back
        // button.
        findViewById(R.id.activity_next).setVisibility(View.INVISIBLE);
        svgaImage = findViewById(R.id.remote_image);
        svgaImage.setLayerType(View.LAYER_TYPE_NONE, null);
        if(frameBitmap != null){
            frameBitmap.recycle();
            frameBitmap = null;
        }
        Intent intent = new Intent();
        intent.setClass(this, DrawCamreaActivity.class);
        // The returned photo arrives in onActivityResult under request code 199.
        startActivityForResult(intent, 199);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Scales width and height on their own, so the aspect ratio can change. Example: 800x600 to
     * 400x400 uses factors 0.5 and about 0.667. The true flag turns on filtering.
     */
    public Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap
                .createBitmap(origin, 0, 0, width, height, matrix, true);
    }
    ImageView imageView;
    /**
     * 改变图片透明度
     *
     * @param bm         原图
     */
    public Bitmap fadeBitmap(final Bitmap bm) {
        if (bm == null)
            return null;
        int width = bm.getWidth();
        int height = bm.getHeight();
        Bitmap bmRet = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmRet);
        ColorMatrix colorMatrix = new ColorMatrix();
        // Identity matrix except for the alpha row: alpha is multiplied by 0.7, so 255 becomes
        // about 178 and color values are unchanged.
        float[] array = {1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 0.7f, 0};
        colorMatrix.set(array);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bm, 0, 0, paint);
        canvas.save();
        canvas.restore();
        return bmRet;
    }
}
