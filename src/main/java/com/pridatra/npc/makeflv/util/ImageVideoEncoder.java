/*
 * Turns a list of image files into an MP4 on a background thread, writing each image as a run of
 * identical frames through Mp4Writer. When writing finishes, a static Handler receives a message
 * and calls the single static finish listener.
 */
package com.pridatra.npc.makeflv.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ImageVideoEncoder {
    /**
     * One listener shared by all encodes; setting a new one replaces the old.
     */
    private static VoidCallback listener;

    /**
     * Returns at once, and completion is reported only through the finish listener.
     */
    public static void encodeImages(final File outputFile, final double duration, final List<String> imagePaths) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("aa ", "执行开始");

                    Mp4Writer writer = new Mp4Writer(outputFile);
                    int len = imagePaths.size();
                    File[] imageFiles = new File[len];
                    // duration is the video's length in seconds, shared out over the pictures.
                    long repeats = Math.max(1, Math.round(duration * Mp4Writer.FPS / Math.max(1, len)));

                    // Each image is held for the same number of frames; with 5 images, 10 seconds
                    // and F frames per second, each gets round(10*F/5) = 2F frames, and an empty
                    // list still gives 1 without dividing by zero.
                    for (int i = 0; i < imageFiles.length; i++) {
                        imageFiles[i] = new File(imagePaths.get(i));
                        Log.d("aa", "mSelected: " + imagePaths.get(i));
                        // The first missing file stops the loop, so later images are skipped, but
                        // the writer is still finished and the listener still called.
                        if (!imageFiles[i].exists()) break;
                        Bitmap frame = BitmapUtil.decodeSampled(imageFiles[i].getAbsolutePath(), 320, 240);
                        for (long r = 0; r < repeats; r++) {
                            writer.addFrame(frame);
                        }
                        Log.d("aa ", "执行到的图片是 " + i);
                    }
                    // The file is finalized even when no frame was written, for example for an
                    // empty list.
                    writer.finish();

                    Log.d("aa", "执行完成");
                    handler.sendEmptyMessage(0);
                } catch (IOException e) {
                    // On IOException nothing is sent, so the finish listener is never called for
                    // that encode.
                    Log.i("aa", "执行异常 " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Created without an explicit looper, so it uses the looper of the thread that first loads
     * this class, and the listener runs there.
     */
    public static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                Log.i("aa","finish mp4");
                if(listener!=null) listener.invoke();
            }
        }
    };

    public static void setFinishListener(VoidCallback listener) {
        ImageVideoEncoder.listener = listener;
    }
}
