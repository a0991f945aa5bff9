/*
 * Stand-in for the GL camera library's recording view (org.wysaid.*, not served by any registry;
 * a camera device and a GL renderer, not rebuilt): while recording, each preview frame is written
 * as a plain frame of the recording size into a real MP4 (CGEFrameRecorder, with jcodec), and the
 * callbacks run on the main looper.
 */
package org.wysaid.view;

import android.content.Context;
import android.util.AttributeSet;

import org.wysaid.nativePort.CGEFrameRecorder;

import javax.microedition.khronos.opengles.GL10;

public class CameraRecordGLSurfaceView extends CameraGLSurfaceView {

    public interface StartRecordingCallback {
        void startRecordingOver(boolean success);
    }

    public interface EndRecordingCallback {
        void endRecordingOK();
    }

    protected CGEFrameRecorder mFrameRecorder = new CGEFrameRecorder();

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isRecording() {
        return mFrameRecorder.isRecording();
    }

    public void startRecording(final String filename, final StartRecordingCallback callback) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                boolean started = mFrameRecorder.startRecording(filename, mRecordWidth, mRecordHeight, FRAME_COLOR);
                if (callback != null) {
                    callback.startRecordingOver(started);
                }
            }
        });
    }

    public void endRecording(final EndRecordingCallback callback) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mFrameRecorder.endRecording();
                if (callback != null) {
                    callback.endRecordingOK();
                }
            }
        });
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        mFrameRecorder.recordFrame();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        mFrameRecorder.endRecording();
    }
}
