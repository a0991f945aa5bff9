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
        // The encoder takes RGB frames: one plane of R, G, B bytes, stored by jcodec as value - 128.
        frame = Picture.create(width, height, ColorSpace.RGB);
        byte[] rgb = frame.getPlaneData(0);
        for (int i = 0; i < rgb.length; i += 3) {
            rgb[i] = (byte) (Color.red(color) - 128);
            rgb[i + 1] = (byte) (Color.green(color) - 128);
            rgb[i + 2] = (byte) (Color.blue(color) - 128);
        }
        return true;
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
