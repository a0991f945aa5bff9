/*
 * Decodes the picture named under "INTENTKEY_VALUE" and lays a square frame view over the image
 * view once it has been measured. A drag moves the frame within the shown picture, and on confirm
 * the frame's position is mapped back to source pixels to cut and save the square. onTouch and
 * onClick both read left, top and scale, which only the posted placeFrame sets.
 */
package com.pridatra.npc.makeflv.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.util.BitmapUtil;
import com.pridatra.npc.makeflv.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a square out of the picture whose path comes under "INTENTKEY_VALUE": the square frame
 * is dragged over the picture, and the crop's PNG path goes back under the same key.
 */
public class CropActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    private Bitmap source;
    private ImageView image;
    private View frame;
    /** Where the picture is shown inside the image view, and at what scale. */
    private float left, top, scale;
    private float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        source = BitmapUtil.decodeSampled(getIntent().getStringExtra("INTENTKEY_VALUE"), 1080, 1080);
        // A null bitmap means the path could not be decoded, so the screen closes at once.
        if (source == null) {
            ToastUtil.showToast(this, R.string.msg_choose_image_again);
            finish();
            return;
        }
        image = findViewById(R.id.crop_image);
        frame = findViewById(R.id.crop_frame);
        image.setImageBitmap(source);
        image.setOnTouchListener(this);
        // Posted so that it runs after layout: before then the view's width and height are zero,
        // and the scale would be zero.
        image.post(new Runnable() {
            @Override
            public void run() {
                placeFrame();
            }
        });
        findViewById(R.id.crop_ok).setOnClickListener(this);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
    }

    /** The frame starts as the largest square in the middle of the shown picture. */
    private void placeFrame() {
        // For a 1080 by 1920 view and a 1080 by 720 picture, scale is min(1, 2.67) = 1, left is 0,
        // top is 600 and side is 720, so the frame starts at (180, 600).
        scale = Math.min((float) image.getWidth() / source.getWidth(), (float) image.getHeight() / source.getHeight());
        left = (image.getWidth() - source.getWidth() * scale) / 2;
        top = (image.getHeight() - source.getHeight() * scale) / 2;
        int side = (int) (Math.min(source.getWidth(), source.getHeight()) * scale);
        frame.setLayoutParams(new FrameLayout.LayoutParams(side, side));
        frame.setX((image.getWidth() - side) / 2f);
        frame.setY((image.getHeight() - side) / 2f);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The frame's side equals the picture's shorter side, so on that axis the clamp range is
        // one value and the frame slides only along the longer axis. In the example y stays 600
        // while x runs from 0 to 360.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float side = frame.getLayoutParams().width;
            frame.setX(Math.max(left, Math.min(image.getWidth() - left - side, frame.getX() + event.getX() - lastX)));
            frame.setY(Math.max(top, Math.min(image.getHeight() - top - side, frame.getY() + event.getY() - lastY)));
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_ok) {
            int side = Math.min(source.getWidth(), source.getHeight());
            // Removing the offset and dividing by the scale gives source pixels, and the clamp
            // absorbs rounding at the edges. In the example, x is (180 - 0) / 1 = 180.
            int x = Math.max(0, Math.min(source.getWidth() - side, Math.round((frame.getX() - left) / scale)));
            int y = Math.max(0, Math.min(source.getHeight() - side, Math.round((frame.getY() - top) / scale)));
            File file = new File(getExternalCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(source, x, y, side, side).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                ToastUtil.showToast(this, R.string.msg_choose_image_again);
                // Returning here leaves the screen open for another try.
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("INTENTKEY_VALUE", file.getAbsolutePath()));
        }
        // Cancel also ends here, and finishes without setting a result.
        finish();
    }
}
