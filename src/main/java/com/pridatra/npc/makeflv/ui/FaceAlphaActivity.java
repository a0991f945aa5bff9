/*
 * Lets the user adjust a bitmap passed in the intent, composited under the launcher icon, then
 * saves the result as a JPEG and returns its path. onCreate tints the incoming bitmap with
 * applyColorTint according to the style extra and draws it with overlayFace at a style-dependent
 * point. Two seek bars, tagged 0 and 1, rebuild either the saturated source or the hue-rotated
 * icon through applyColorMatrix. That method keeps its component matrices in fields, so one bar's
 * last setting persists while the other moves, and the new composite is shown through
 * imageHandler. Saving writes resultBitmap on a worker thread and passes the path to saveHandler,
 * which returns it as the activity result and finishes.
 */
package com.pridatra.npc.makeflv.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.pridatra.npc.makeflv.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FaceAlphaActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * saturatedBitmap and rotatedBitmap start null and fall back to sourceBitmap and iconBitmap on
     * the first seek bar change, so the overlay always has both inputs.
     */
    Bitmap sourceBitmap, iconBitmap, saturatedBitmap, rotatedBitmap, resultBitmap;
    /**
     * Created lazily in applyColorMatrix and kept, so each change rebuilds only its own component.
     */
    ColorMatrix baseMatrix, rotateMatrix, saturationMatrix, scaleMatrix;
    /**
     * Overwritten by every applyColorTint call.
     */
    float[] colorTransform;
    private ImageView imageView;
    private SeekBar saturationSeekBar, rotateSeekBar;
    /**
     * Expects msg.obj to be the saved file path. Because it is created as a field, setResult and
     * finish run on the activity's thread rather than on the saving thread.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent();
            intent.putExtra("INTENTKEY_VALUE", msg.obj.toString());
            setResult(RESULT_OK, intent);
            finish();
            super.handleMessage(msg);
        }
    };
    /**
     * Displays the bitmap carried by a what-1 message.
     */
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Bitmap mBit = (Bitmap) msg.obj;
                imageView.setImageBitmap(mBit);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Hue rotation in degrees, set from the rotate bar in onProgressChanged.
     */
    private float rotateFactor = 1;
    /**
     * Saturation factor set by setSaturationLevel.
     */
    private float saturation = 0;
    private int styleType;
    /**
     * Used only by applyColorMatrix type 2, which neither seek bar requests (their tags are 0 and
     * 1), so scaleMatrix stays the identity it is created as.
     */
    private float scale = 0;
    /**
     * The output copies the frame's size and config. The mask's centre is placed at the point
     * scaled by 1.5, then the frame is drawn over it. For example, pointX 333 with a mask 200 wide
     * gives (int)(499.5 - 100) = 399.
     */
    private Bitmap overlayFace(Bitmap frame, Bitmap mask, int pointX, int pointY) {
        Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), frame.getConfig());
        Canvas canvas = new Canvas(bitmap);
        // the mask is drawn centred on the scaled point, underneath the frame bitmap
        canvas.drawBitmap(mask, (int) (pointX *1.5 - (mask.getWidth() / 2)), (int) (pointY*1.5 - (mask.getHeight() / 2)), null);
        Matrix matrix = new Matrix();
        // An identity matrix draws the frame at the origin unscaled over the mask, so the mask
        // shows through only where the frame's pixels are transparent.
        canvas.drawBitmap(frame, matrix, null);
        Log.i("aa",frame.getWidth()+"=====k==g===="+frame.getHeight());
        return bitmap;
    }
    /**
     * The 4x5 matrix scales red, green and blue by its diagonal factors and leaves alpha and
     * offsets unchanged; channel values pushed past 255 are clamped by the filter. Style 1 uses
     * one set of factors, and any other value uses the other. The output keeps the source's size
     * and config.
     */
    public Bitmap applyColorTint(Bitmap source,int styleType) {
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(),source.getHeight(),source.getConfig());
        Canvas canvas = new Canvas(bitmap);

        if(styleType==1){
            colorTransform = new float[]{
                    1.828125f, 0, 0, 0, 0,
                    0, 1.703125f, 0, 0, 0,
                    0, 0, 1.671875f, 0, 0,
                    0, 0, 0, 1, 0};
        }else{
            colorTransform = new float[]{1.7890625f,0,0,0,0,
                                                        0,1.65625f,0,0,0,
                                                        0,0,1.6015625f,0,0,
                                                        0,0,0,
                                    1,0};
        }
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(colorTransform);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColorFilter(new ColorMatrixColorFilter(colorTransform));
        canvas.drawBitmap(source, new Matrix(), paint);

        return bitmap;
    }

    /**
     * The output is always ARGB_8888. The type picks which component to rebuild from the current
     * fields, and the base matrix is then rebuilt as scale, then saturation, then rotation applied
     * to each colour. Because all three components apply together, the source also receives the
     * current hue rotation and the icon the current saturation.
     */
    public Bitmap applyColorMatrix(Bitmap source, int type) {
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (baseMatrix == null)
            baseMatrix = new ColorMatrix();
        if (rotateMatrix == null)
            rotateMatrix = new ColorMatrix();
        if (saturationMatrix == null)
            saturationMatrix = new ColorMatrix();
        if (scaleMatrix == null)
            scaleMatrix = new ColorMatrix();
        switch (type) {
            case 0:
                saturationMatrix.reset();
                saturationMatrix.setSaturation(saturation);
                break;
            case 1:
                rotateMatrix.reset();
                // Rotates the colour axes by rotateFactor degrees.
                rotateMatrix.setRotate(0, rotateFactor);
                rotateMatrix.setRotate(1, rotateFactor);
                rotateMatrix.setRotate(2, rotateFactor);
                break;
            case 2:
                scaleMatrix.reset();
                scaleMatrix.setScale(scale, scale, scale, 1);
                break;
            default:
                break;
        }
        baseMatrix.reset();
        baseMatrix.postConcat(scaleMatrix);
        baseMatrix.postConcat(saturationMatrix);
        baseMatrix.postConcat(rotateMatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(baseMatrix));
        canvas.drawBitmap(source, 0, 0, paint);
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                // Compressing and writing happen off the main thread; saveHandler brings the path
                // back.
                new Thread() {
                    @Override
                    public void run() {
                        saveBitmap(resultBitmap);
                        super.run();
                    }
                }.start();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_alpha_main);
        // Defaults to 0; only the value 1 selects the alternative tint and overlay point.
        styleType=getIntent().getIntExtra("INTENTKEY_VALUE",0);
        // The bitmap extra is required, and it is replaced at once by its tinted copy.
        sourceBitmap = getIntent().getParcelableExtra("INTENTKEY_MARK");
        sourceBitmap=applyColorTint(sourceBitmap,styleType);

        imageView = findViewById(R.id.imageView);
        saturationSeekBar = findViewById(R.id.saturationSeekBar);
        rotateSeekBar = findViewById(R.id.rotateSeekBar);

        // Both bars run 0 to 255 and start at the midpoint 127. Progress is set before the
        // listener is attached, so no callback fires for the initial value.
        saturationSeekBar.setMax(255);
        saturationSeekBar.setProgress(127);
        saturationSeekBar.setOnSeekBarChangeListener(this);
        // The tag tells onProgressChanged which bar moved: 0 is saturation and 1 is hue rotation.
        saturationSeekBar.setTag(0);

        rotateSeekBar.setMax(255);
        rotateSeekBar.setProgress(127);
        rotateSeekBar.setOnSeekBarChangeListener(this);
        rotateSeekBar.setTag(1);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        iconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher, options);

        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        if(styleType==1){
            // Style 1 and all other styles place the source at different points.
            resultBitmap = overlayFace(iconBitmap, sourceBitmap, 333, 433);
        }else{
            resultBitmap = overlayFace(iconBitmap, sourceBitmap, 331, 385);
        }
        imageView.setImageBitmap(resultBitmap);
        findViewById(R.id.save).setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (iconBitmap != null) {
            iconBitmap.recycle();
            iconBitmap = null;
        }
        if (saturatedBitmap != null) {
            saturatedBitmap.recycle();
            saturatedBitmap = null;
        }
        if (rotatedBitmap != null) {
            rotatedBitmap.recycle();
            rotatedBitmap = null;
        }
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        final int flag = (Integer) seekBar.getTag();
        if (saturatedBitmap == null) {
            saturatedBitmap = sourceBitmap;
        }
        if (rotatedBitmap == null) {
            rotatedBitmap = iconBitmap;
        }
        switch (flag) {
            case 0:
                setSaturationLevel(progress);
                // Each change starts again from sourceBitmap rather than from the last result, so
                // repeated moves do not compound.
                saturatedBitmap = applyColorMatrix(sourceBitmap, flag);
                break;
            case 1:
                // Progress 0-255 around the midpoint 127 turns the hue by -180 to 180 degrees.
                rotateFactor = (progress - 127) * 1.0f / 127 * 180;
                rotatedBitmap = applyColorMatrix(iconBitmap, flag);
                break;
            default:
                break;
        }
        // The composite is rebuilt on every progress change from the latest saturated source and
        // rotated icon.
        if(styleType==1){
            resultBitmap = overlayFace(rotatedBitmap, saturatedBitmap, 333, 433);
        }else{
            resultBitmap = overlayFace(rotatedBitmap, saturatedBitmap, 331, 385);
        }
        Message msg = new Message();
        msg.obj = resultBitmap;
        msg.what = 1;
        imageHandler.sendMessage(msg);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Writes to a folder under the external storage root, with a file name taken from the current
     * time in milliseconds, at JPEG quality 100. Write exceptions are only logged, so the path is
     * sent on whether or not the file was written.
     */
    public void saveBitmap(Bitmap bitmap) {
        File folder = new File(Environment.getExternalStorageDirectory(), "NPCPanda");
        if (!folder.exists()) {
            folder.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg"; // 图片名字
        File mediaFile = new File(folder, fileName); //文件夹下面的一个文件带着图片的信息

        try {
            FileOutputStream fos = new FileOutputStream(mediaFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Message msg = new Message();
        msg.what = 1;
        msg.obj = mediaFile.getAbsolutePath();
        saveHandler.sendMessage(msg); //imgPath
    }

    public void setSaturationLevel(int level) {

        // Maps progress 0 to 255 onto a factor from 0 (grayscale) to about 2.01; 127 gives 1.0,
        // which leaves saturation unchanged, and 64 gives about 0.504.
        saturation = level * 1.0f / 127;
    }


}
