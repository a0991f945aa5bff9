package com.pridatra.npc.makeflv.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.util.CacheUtil;

import java.io.File;

/**
 * Mosaic editor: shows the picture whose path arrives in "INTENTKEY_VALUE", pixelates the cells
 * under the user's finger while it drags, and on save writes the picture to the image cache and
 * returns its path in "INTENTKEY_MARK" with RESULT_OK.
 */
public class MosaicViewActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener {

    private ImageView mosaicImage;
    private Bitmap picture;
    private Canvas canvas;
    private final Paint cellPaint = new Paint();
    /** Side of one mosaic cell in picture pixels; a touch covers the 3x3 cells around it. */
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mosaic);
        getSupportActionBar().setTitle(R.string.mosaic_title);

        Bitmap decoded = BitmapFactory.decodeFile(getIntent().getStringExtra("INTENTKEY_VALUE"));
        if (decoded == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        picture = decoded.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(picture);
        cellSize = Math.max(4, Math.min(picture.getWidth(), picture.getHeight()) / 30);
        mosaicImage = findViewById(R.id.mosaic_image);
        mosaicImage.setImageBitmap(picture);
        mosaicImage.setOnTouchListener(this);
        findViewById(R.id.mosaic_save).setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            Matrix toPicture = new Matrix();
            mosaicImage.getImageMatrix().invert(toPicture);
            float[] point = {event.getX() - mosaicImage.getPaddingLeft(), event.getY() - mosaicImage.getPaddingTop()};
            toPicture.mapPoints(point);
            pixelate((int) point[0] / cellSize, (int) point[1] / cellSize);
            mosaicImage.invalidate();
        }
        return true;
    }

    /** Fills each of the 3x3 cells around the given cell with the colour of the cell's centre. */
    private void pixelate(int cellX, int cellY) {
        for (int x = cellX - 1; x <= cellX + 1; x++) {
            for (int y = cellY - 1; y <= cellY + 1; y++) {
                int left = x * cellSize;
                int top = y * cellSize;
                if (x < 0 || y < 0 || left >= picture.getWidth() || top >= picture.getHeight()) continue;
                int right = Math.min(left + cellSize, picture.getWidth());
                int bottom = Math.min(top + cellSize, picture.getHeight());
                cellPaint.setColor(picture.getPixel((left + right) / 2, (top + bottom) / 2));
                canvas.drawRect(left, top, right, bottom, cellPaint);
            }
        }
    }

    @Override
    public void onClick(View v) {
        String name = "mosaic_" + System.currentTimeMillis() + ".jpg";
        CacheUtil.saveBitmap(this, name, picture);
        Intent result = new Intent();
        result.putExtra("INTENTKEY_MARK", new File(new File(getExternalCacheDir(), "imgCache"), name).getPath());
        setResult(RESULT_OK, result);
        finish();
    }
}
