/*
 * Stand-in for the GL camera library's preview view (org.wysaid.*, not served by any registry; a
 * camera device and a GL renderer, not rebuilt): there is no camera and no GL thread, so the view
 * shows a plain frame, its frames are ticked on the main looper while it is resumed (onDrawFrame
 * with no GL), queued events run on that looper, and a shot is a plain bitmap of the recording size.
 */
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import javax.microedition.khronos.opengles.GL10;

public class CameraGLSurfaceView extends GLSurfaceView {

    public interface TakePictureCallback {
        void takePictureOK(Bitmap bmp);
    }

    public interface ReleaseOKCallback {
        void releaseOK();
    }

    /** The plain colour of every preview frame, shot and recorded frame. */
    public static final int FRAME_COLOR = Color.rgb(0x60, 0x70, 0x80);
    private static final long FRAME_MILLIS = 40;

    protected int mRecordWidth = 480;
    protected int mRecordHeight = 640;
    protected boolean mIsCameraBackForward = true;
    protected boolean mFitFullView;

    private final Handler frames = new Handler(Looper.getMainLooper());
    private boolean running;
    private final Runnable frameTick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                onDrawFrame(null);
                frames.postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void presetCameraForward(boolean isBackForward) {
        mIsCameraBackForward = isBackForward;
    }

    public void presetRecordingSize(int width, int height) {
        mRecordWidth = width;
        mRecordHeight = height;
    }

    public void setFitFullView(boolean fit) {
        mFitFullView = fit;
    }

    public void switchCamera() {
        mIsCameraBackForward = !mIsCameraBackForward;
    }

    /** Answers on the main looper with a plain frame of the recording size. */
    public void takeShot(final TakePictureCallback callback) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                Bitmap shot = Bitmap.createBitmap(mRecordWidth, mRecordHeight, Bitmap.Config.ARGB_8888);
                shot.eraseColor(FRAME_COLOR);
                callback.takePictureOK(shot);
            }
        });
    }

    public void release(ReleaseOKCallback callback) {
        stopFrames();
        onRelease();
        if (callback != null) {
            callback.releaseOK();
        }
    }

    /** Hook for subclasses, run by release. */
    protected void onRelease() {
    }

    /** One preview frame; subclasses add their inputs before calling up. */
    public void onDrawFrame(GL10 gl) {
    }

    @Override
    public void queueEvent(Runnable r) {
        frames.post(r);
    }

    @Override
    public void onResume() {
        stopFrames();
        running = true;
        frames.post(frameTick);
    }

    @Override
    public void onPause() {
        stopFrames();
    }

    private void stopFrames() {
        running = false;
        frames.removeCallbacks(frameTick);
    }

    // No GL thread takes the surface here.
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(FRAME_COLOR);
    }
}
