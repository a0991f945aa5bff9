/*
 * Camera preview that lays an SVGA animation over the live image. playSvga parses the animation
 * and fills its named image slots from files, then on the GL thread drops any earlier filter and
 * frame textures and installs a multi-input filter blending each frame onto the camera. Every
 * onDrawFrame pulls the next frame from a TextureSequence, which renders and caches frame textures
 * on first use and reports progress, start and finish to a VideoCallback. onMeasure takes the
 * height from a stored aspect mode, and onRelease frees the filter and textures.
 */
package com.pridatra.npc.makeflv.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.opensource.svgaplayer.SVGACanvasDrawer;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.pridatra.npc.makeflv.orc.VideoCallback;
import com.pridatra.npc.makeflv.util.BitmapUtil;
import com.pridatra.npc.makeflv.util.PrefsUtil;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.wysaid.common.Common;
import org.wysaid.nativePort.CGEMultiInputFilterWrapper;
import org.wysaid.view.CameraRecordGLSurfaceView;

public class TempMulCameraView extends CameraRecordGLSurfaceView {


    /**
     * Built and replaced only inside GL-thread tasks; while it is null, onDrawFrame leaves the
     * inputs alone and draws plain camera frames.
     */
    CGEMultiInputFilterWrapper filterWrapper = null;

    TextureSequence[] sequences = null;

    AssetManager assets;
    /**
     * Replaced by each completed parse and read whenever a frame texture is built; while null,
     * textureAt loads frames from asset paths instead.
     */
    SVGACanvasDrawer drawer;
    VideoCallback cameraListener;

    MeasureMode measureMode = MeasureMode.mode_0;

    public TempMulCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        assets = context.getAssets();
    }

    protected void initSequences(SVGACanvasDrawer drawer, int minInputCount) {
        //init textures
        int len = 1;
        sequences = new TextureSequence[1];
        for(int i = 0; i != len; ++i) {
            sequences[i] = new TextureSequence();
        }
        initSequence(sequences[0], drawer, minInputCount);
    }

    /**
     * paths and keys pair up by index, so keys needs at least paths.size() entries. If any file
     * yields a null bitmap the completion returns early, nothing from this animation is installed
     * and the previous overlay stays.
     */
    public void playSvga(final Context context,final  String path,final List<String> paths,final List<String> keys) {
        final SVGAParser parser = new SVGAParser(context);
        try {
            parser.parse(path, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
                    for (int i =0 ;i<paths.size();i++) {
                        BitmapUtil bitmapUtil = new BitmapUtil();
                        Bitmap image = bitmapUtil.rotateBitmapFile(paths.get(i));
                        if(image==null){
                            return;
                        }
                        dynamicItem.setDynamicImage(image, keys.get(i));
                    }
                    final SVGADrawable drawable = new SVGADrawable(videoItem, dynamicItem);
                    final SVGACanvasDrawer drawer = new SVGACanvasDrawer(videoItem,dynamicItem);
                    TempMulCameraView.this.drawer=drawer;
                    queueEvent(new Runnable() { //需要在 opengl 线程中执行

                        @Override
                        public void run() {
                            // A new animation replaces the one before: its filter and frame
                            // textures are released first.
                            if (filterWrapper != null) {
                                filterWrapper.release(false);
                            }
                            if (sequences != null) {
                                // Slot 0 is the only sequence, so deleting its ids frees every
                                // frame texture; ids still 0 are ignored by glDeleteTextures.
                                GLES20.glDeleteTextures(sequences[0].textureIds.length, sequences[0].textureIds, 0);
                            }
                            //多通道滤镜的创建必须在opengl线程中
                            initSequences(drawer, drawable.getVideoItem().getFrames());
                            // The vertex shader maps clip positions -1..1 to texture coordinates
                            // 0..1, e.g. (-1,-1) to (0,0). The fragment shader mixes by frame
                            // alpha: 0 shows only camera, 1 only the frame, 0.5 an even blend;
                            // output alpha is always 1.
                            filterWrapper = CGEMultiInputFilterWrapper.create(
                                    //顶点着色器
                                    "attribute vec2 vPosition;\n" +
                                            "varying vec2 textureCoordinate;\n" +
                                            "\n" +
                                            "void main()\n" +
                                            "{\n" +
                                            "   gl_Position = vec4(vPosition, 0.0, 1.0);\n" +
                                            "   textureCoordinate = (vPosition / 2.0) + 0.5;\n" +
                                            "}",

                                    //片段着色器：按 SVGA 帧的透明度把它叠加到相机画面上
                                    "precision mediump float;\n" +
                                            "varying vec2 textureCoordinate;\n" +
                                            "\n" +
                                            "uniform sampler2D inputImageTexture;\n" +
                                            "uniform sampler2D inputTexture0;\n" +
                                            "\n" +
                                            "void main()\n" +
                                            "{\n" +
                                            "    vec3 camera = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
                                            "\n" +
                                            "        vec4 c = texture2D(inputTexture0, textureCoordinate);\n" +
                                            "        camera = mix(camera, c.rgb, c.a);\n" +
                                            "\n" +
                                            "    gl_FragColor.rgb = camera;\n" +  //合成后 blend 的结果
                                            "    gl_FragColor.a = 1.0;\n" +
                                            "}");

                            if (filterWrapper != null) {
                                mFrameRecorder.setNativeFilter(filterWrapper.getNativeAddress());
                            }
                        }
                    });
                }

                @Override
                public void onError() {

                }
            });
        }catch (Exception e){
            // Setup errors are only logged, and onError is empty, so a failed parse leaves the
            // current overlay unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Resets seq to length slots, each id 0 for not yet built, with playback back at frame 0; the
     * paths array is created with null entries.
     */
    protected void initSequence(TextureSequence seq, SVGACanvasDrawer drawer, int length) {
        seq.paths = new String[length];
        seq.textureIds = new int[length];

        for(int i = 0; i < length; ++i) {
            seq.textureIds[i] = 0;
        }
        seq.count = length;
        seq.index = 0;
    }

    @Override
    @SuppressLint("WrongCall")
    public void onDrawFrame(GL10 gl) {
        // Inputs advance only while a filter exists, so frames drawn before the first GL task runs
        // show the camera alone.
        if (filterWrapper != null) {
            if(inputTextureIds == null) {
                inputTextureIds = new int[4];
            }

            for(int i = 0; i != 1; ++i) {
                // One animation frame per drawn GL frame, so playback speed follows the render
                // rate, not the animation's own frame rate.
                inputTextureIds[i] = sequences[i].nextTexture();
            }

            filterWrapper.updateInputTextures(inputTextureIds);
        }

        super.onDrawFrame(gl);
    }

    int[] inputTextureIds;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measurement runs first and is then overridden; the height spec is ignored
        // and the height comes from the width alone.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int edge;
        // The stored mode picks height over width: 0 is 1.5, 1 is 1.33, 2 is 1.77, anything else
        // square, e.g. width 1080 gives 1620, 1436, 1911 or 1080, fractions dropped by the int
        // cast.
        int mode= PrefsUtil.getInstance(getContext()).getInt("Video_Mode_Key");
        switch (mode){
            case 0:
                edge = (int)(viewWidth *1.5);
                break;
            case 1:
                edge = (int)(viewWidth *1.33);
                break;
            case 2:
                edge = (int)(viewWidth *1.77);
                break;
            default:
                edge = viewWidth;
                break;
        }

        setMeasuredDimension(viewWidth , edge);
    }

    @Override
    protected void onRelease() {
        // Fields are nulled after freeing, so a later onDrawFrame skips the filter path and a
        // later playSvga does not delete the same textures again.
        super.onRelease();

        if (filterWrapper != null) {
            filterWrapper.release(false);
            filterWrapper = null;
        }

        if (sequences != null) {
            for (TextureSequence seq : sequences) {
                if (seq != null && seq.textureIds != null) {
                    GLES20.glDeleteTextures(seq.textureIds.length, seq.textureIds, 0);
                }
            }
            sequences = null;
        }
    }
    /**
     * VideoCallback methods fire from textureAt during onDrawFrame, so they run on the GL thread
     * once per drawn frame.
     */
    public void setCameraVideoLinstener( VideoCallback callback){
        cameraListener = callback;
    }

    public void setMeasureMode(MeasureMode measureMode) {
        this.measureMode = measureMode;
        invalidate();
    }

    public enum MeasureMode {
        mode_0,
        mode_1,
        mode_2
    }

    /**
     * Ring of frame textures: index is the next frame to show, count the number of frames, and
     * textureIds caches one GL texture per frame, 0 until built.
     */
    class TextureSequence {
        int index;
        int count;
        String[] paths;
        int[] textureIds;

        int nextTexture() {
            // Wraps before reading, e.g. with count 60 a stored index of 60 becomes 0, so frames
            // run 0..59 and repeat, calling startVideo again at each loop start.
            index %= count;
            return textureAt(index++);
        }

        /**
         * Reports progress on every call and startVideo at frame 0. Reaching the last frame
         * reports onFinish, and the frame is still shown.
         */
        int textureAt(int index) {
            // Checks run in order: progress, start at 0, then finish, so with count 60 frame 0
            // reports onProgress(0, 60) then startVideo, and frame 59 reports onProgress(59, 60)
            // then onFinish.
            if(cameraListener!=null){
                cameraListener.onProgress(index,count);
            }
            if(index==0&&cameraListener!=null){
                cameraListener.startVideo();
            }
            if(index>=count-1){
                if(cameraListener!=null){

                    cameraListener.onFinish();
                }
            }
            if (index < 0 || index >= count || textureIds == null) {

                return 0;
            }

            if (textureIds[index] == 0) {
                if (drawer != null) {
                    try {
                        // Sizes mirror onMeasure's ratios at width 720: 1080 is 1.5x, 957 is about
                        // 1.33x, 1274 is about 1.77x. An unknown mode keeps 720x1080. The frame
                        // keeps its alpha, by which the shader lets the camera show through.
                        Bitmap bmp = Bitmap.createBitmap(720,1080, Bitmap.Config.ARGB_8888);
                        int mode= PrefsUtil.getInstance(getContext()).getInt("Video_Mode_Key");
                        switch (mode){
                            case 0:
                                bmp = Bitmap.createBitmap(720,1080, Bitmap.Config.ARGB_8888);
                                break;
                            case 1:
                                bmp = Bitmap.createBitmap(720,957, Bitmap.Config.ARGB_8888);
                                break;
                            case 2:
                                bmp = Bitmap.createBitmap(720,1274, Bitmap.Config.ARGB_8888);
                                break;
                        }
                        Canvas canvas = new Canvas(bmp);
                        // FIT_XY stretches the frame over the whole bitmap, so the overlay takes
                        // the mode's aspect ratio whatever the animation's own size.
                        drawer.drawFrame(canvas,index,ImageView.ScaleType.FIT_XY);
                        if (bmp != null) {
                            textureIds[index] = Common.genNormalTextureID(bmp);
                            bmp.recycle();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Without a drawer the frame comes from the asset named by paths[index];
                        // in either branch a failure is logged and the id stays 0, so the frame is
                        // retried the next time it comes round.
                        Bitmap bmp = BitmapFactory.decodeStream(assets.open(paths[index]));
                        if (bmp != null) {
                            textureIds[index] = Common.genNormalTextureID(bmp);
                            bmp.recycle();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            return textureIds[index];
        }
    }
}
