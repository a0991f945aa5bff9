/*
 * Stand-in for the GL camera library's native frame recorder (org.wysaid.*, not served by any
 * registry; a GL renderer, not rebuilt): it writes plain frames of one colour into a real H.264
 * MP4 with jcodec, one frame per recorded preview frame. The native filter is kept, not run.
 */
package org.wysaid.nativePort;

import android.graphics.Color;
import android.util.Log;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class CGEFrameRecorder {
    private static final int FPS = 25;

    private long nativeFilter;
    private SequenceEncoder encoder;
    private Picture frame;

    public void setNativeFilter(long filterAddress) {
        nativeFilter = filterAddress;
    }

    public boolean isRecording() {
        return encoder != null;
    }

    /** Opens the MP4 at path; false when it can't be written. */
    public boolean startRecording(String path, int width, int height, int color) {
        try {
            encoder = SequenceEncoder.createSequenceEncoder(new File(path), FPS);
        } catch (IOException e) {
            Log.e("CGEFrameRecorder", "can't record to " + path, e);
            return false;
        }
        frame = Picture.create(width, height, ColorSpace.YUV420J);
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        // Full-range BT.601, stored by jcodec as value - 128.
        fill(0, 0.299 * r + 0.587 * g + 0.114 * b);
        fill(1, 128 - 0.168736 * r - 0.331264 * g + 0.5 * b);
        fill(2, 128 + 0.5 * r - 0.418688 * g - 0.081312 * b);
        return true;
    }

    private void fill(int plane, double value) {
        Arrays.fill(frame.getPlaneData(plane), (byte) (Math.round(value) - 128));
    }

    public void recordFrame() {
        if (encoder == null) {
            return;
        }
        try {
            encoder.encodeNativeFrame(frame);
        } catch (IOException e) {
            Log.e("CGEFrameRecorder", "frame lost", e);
        }
    }

    public void endRecording() {
        if (encoder == null) {
            return;
        }
        try {
            encoder.finish();
        } catch (IOException e) {
            Log.e("CGEFrameRecorder", "can't finish the recording", e);
        }
        encoder = null;
    }
}
