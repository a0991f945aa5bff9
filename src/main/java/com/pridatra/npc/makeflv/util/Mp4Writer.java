package com.pridatra.npc.makeflv.util;

import android.graphics.Bitmap;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.File;
import java.io.IOException;

/**
 * Writes bitmaps as the frames of an H.264 MP4 (jcodec), FPS frames to the second. The first
 * frame sets the video's size; later frames are scaled to it.
 */
public class Mp4Writer {
    public static final int FPS = 5;

    private final SequenceEncoder encoder;
    private Picture picture;

    public Mp4Writer(File file) throws IOException {
        encoder = SequenceEncoder.createSequenceEncoder(file, FPS);
    }

    public void addFrame(Bitmap bitmap) throws IOException {
        if (picture == null) {
            // The encoder works on whole pairs of pixels.
            picture = Picture.create(bitmap.getWidth() & ~1, bitmap.getHeight() & ~1, ColorSpace.RGB);
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        Bitmap frame = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        // jcodec keeps each RGB sample as its value - 128.
        byte[] rgb = picture.getPlaneData(0);
        for (int i = 0; i < pixels.length; i++) {
            rgb[3 * i] = (byte) (((pixels[i] >> 16) & 0xff) - 128);
            rgb[3 * i + 1] = (byte) (((pixels[i] >> 8) & 0xff) - 128);
            rgb[3 * i + 2] = (byte) ((pixels[i] & 0xff) - 128);
        }
        encoder.encodeNativeFrame(picture);
    }

    public void finish() throws IOException {
        encoder.finish();
    }
}
