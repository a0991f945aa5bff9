package com.pridatra.npc.makeflv.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.crop.CropHighlight;
import com.pridatra.npc.makeflv.util.CacheUtil;

import java.io.File;

/**
 * Crops the picture at "image-path" to the rectangle the user moves and sizes, keeping the
 * aspect "aspectX":"aspectY" when both are given. Save writes the crop to the image cache and
 * returns its path as "image-path"; cancel returns nothing.
 */
public class CropImageActivity extends AppCompatActivity implements View.OnClickListener {

    /** Read by JsCropView: no edits while the crop is being written. */
    boolean saving;
    /** Read by JsCropView: true while the user is to pick one of several offered crops. */
    boolean waitingToPick;
    /** The crop that save cuts out. */
    CropHighlight crop;

    private Bitmap image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        image = BitmapFactory.decodeFile(getIntent().getStringExtra("image-path"));
        if (image == null) {
            finish();
            return;
        }
        ImageState.setImage(image);
        JsCropView cropView = findViewById(R.id.crop_image);
        cropView.setImageBitmapResetBase(image);

        int aspectX = getIntent().getIntExtra("aspectX", 0);
        int aspectY = getIntent().getIntExtra("aspectY", 0);
        float aspect = aspectX != 0 && aspectY != 0 ? (float) aspectX / aspectY : 0;
        // Four fifths of the shorter side, centred, of the asked aspect.
        float width = Math.min(image.getWidth(), image.getHeight()) * 4 / 5f;
        float height = width;
        if (aspect > 1) height = width / aspect;
        else if (aspect != 0) width = height * aspect;
        float left = (image.getWidth() - width) / 2, top = (image.getHeight() - height) / 2;
        crop = new CropHighlight(cropView);
        crop.setup(image.getWidth(), image.getHeight(), new RectF(left, top, left + width, top + height), aspect);
        crop.focused = true;
        cropView.addCropItem(crop);

        findViewById(R.id.crop_save).setOnClickListener(this);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_save && !saving) {
            saving = true;
            Rect r = crop.getCropRect();
            String name = "crop_" + System.currentTimeMillis() + ".jpg";
            CacheUtil.saveBitmap(this, name, Bitmap.createBitmap(image, r.left, r.top, r.width(), r.height()));
            setResult(RESULT_OK, new Intent().putExtra("image-path",
                    new File(new File(getExternalCacheDir(), "imgCache"), name).getPath()));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageState.setImage(null);
    }
}
