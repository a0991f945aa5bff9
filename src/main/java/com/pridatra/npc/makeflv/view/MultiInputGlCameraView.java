/*
 * Overlays a sequence of still images on camera frames. loadImages repeats the file list, then on
 * the GL thread builds one TextureInput and a shader filter that blends the overlay over the
 * camera image, and hands that filter to the frame recorder. Each onDrawFrame takes the input's
 * next texture and passes it to the filter before the base class draws; an image is decoded and
 * uploaded only the first time its index comes up. The input reports start, progress and finish to
 * an optional VideoCallback, and onRelease frees the filter and the uploaded textures.
 */
package com.pridatra.npc.makeflv.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.AttributeSet;

import com.pridatra.npc.makeflv.bitmap.BitmapLoader;
import com.pridatra.npc.makeflv.orc.VideoCallback;
import com.pridatra.npc.makeflv.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.wysaid.common.Common;
import org.wysaid.nativePort.CGEMultiInputFilterWrapper;
import org.wysaid.view.CameraRecordGLSurfaceView;

public class MultiInputGlCameraView extends CameraRecordGLSurfaceView
{
    /**
     * Maps vPosition from clip space to texture space, so -1 becomes 0 and 1 becomes 1.
     */
    private static final String vsh = "attribute vec2 vPosition;\nvarying vec2 textureCoordinate;\n\nvoid main()\n{\n   gl_Position = vec4(vPosition, 0.0, 1.0);\n   textureCoordinate = (vPosition / 2.0) + 0.5;\n}";

    /**
     * Blends the overlay over the camera colour by the overlay's alpha: alpha 0 keeps the camera
     * pixel, alpha 1 replaces it, and the output alpha is always 1.
     */
    private static final String fsh = "precision mediump float;\nvarying vec2 textureCoordinate;\n\nuniform sampler2D inputImageTexture;\nuniform sampler2D inputTexture0;\n\nvoid main()\n{\n    vec3 camera = texture2D(inputImageTexture, textureCoordinate).rgb;\n\n        vec4 c = texture2D(inputTexture0, textureCoordinate);\n        camera = mix(camera, c.rgb, c.a);\n\n    gl_FragColor.rgb = camera;\n    gl_FragColor.a = 1.0;\n}";

    class TextureInput
    {
        /**
         * Wraps the cursor before use and leaves it one past the returned index, so with count 3
         * successive calls give 0, 1, 2, 0. count must be above zero, which loadImages ensures by
         * returning early when there is no image.
         */
        int nextTexture()
        {
            int t = cursor % count;
            cursor = t;
            ++cursor;

            return textureAt(t);
        }

        /**
         * Every call reports progress, and index 0 also fires startVideo; the texture for an index
         * is created once and then reused from textureIds.
         */
        int textureAt(int index)
        {
            LogUtil2.debug("jzj",index +"=======" + count);
            if (videoListener != null)
            {
                videoListener.onProgress(index, count);
            }
            if(index == 0)
            {
                if(videoListener != null)
                {
                    videoListener.startVideo();
                }
            }

            // The last index fires onFinish, and its image is still shown.
            if(index >= count - 1)
            {
                if(videoListener != null)
                {
                    videoListener.onFinish();
                }
            }


            if(index >= 0 && index < count && textureIds != null)
            {
                if(textureIds[index] == 0)
                {
                    try
                    {
                        Bitmap image = Bitmap.createBitmap(480, 480, Bitmap.Config.RGB_565);
                            image = imageLoader.decodeBitmap(imagePaths[index]);
                        if (image != null)
                        {
                            textureIds[index] = Common.genNormalTextureID(image);
                            image.recycle();
                        }
                    }
                    catch(Exception e)
                    {
                        // A failed decode leaves the entry at 0, so that index is tried again the
                        // next time it is shown, and 0 is returned meanwhile.
                        e.printStackTrace();
                    }
                }
                return textureIds[index];
            }
            return 0;
        }

        String[] imagePaths;
        int[] textureIds;

        int cursor;
        int count;
    }

    CGEMultiInputFilterWrapper filterWrapper = null;
    BitmapLoader imageLoader = new BitmapLoader();

    /**
     * Handed to the filter each frame; only the first inputs.length entries are written.
     */
    int[] textureIds;
    TextureInput[] inputs = null;

    public void setCameraVideoLinstener(VideoCallback callback)
    {
        videoListener = callback;
    }

    VideoCallback videoListener;

    public MultiInputGlCameraView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Stops once times passes are done or the result already holds more than times entries. With 3
     * files and times 100, passes run while 3k <= 100, so 34 passes give 102 entries; one file
     * gives 100 entries, and an empty list stays empty.
     */
    private ArrayList<String> repeatList(ArrayList<String> list, int times)
    {
        ArrayList<String> repeated = new ArrayList<String>();
        for(int i = 0; i < times && repeated.size() <= times; ++i)
        {
            repeated.addAll(list);
        }
        return repeated;
    }

    protected void initInputs(List<String> paths, int count)
    {
        inputs = new TextureInput[1];
        for(int i = 0; i != inputs.length; ++i)
        {
            inputs[i] = new TextureInput();
        }
        setupInput(inputs[0], paths, count);
    }

    /**
     * GL work is queued with queueEvent, so the textures and the native filter are made on the GL
     * thread, the same thread that runs onDrawFrame.
     */
    public void loadImages(Context context, ArrayList<String> files)
    {
        LogUtil2.debug("jzj",files.size() + "===imageSize");
        final ArrayList<String> repeated = repeatList(files, 100);
        // With no image there is nothing to play, so no filter is made.
        if(repeated.isEmpty())
        {
            return;
        }
        queueEvent(new Runnable()
        {
            @Override
           public void run()
            {
                initInputs(repeated, repeated.size());
                // Assigned after initInputs, so onDrawFrame on the same thread never sees the
                // filter without inputs; if create returns null, frames are drawn without the
                // overlay.
                filterWrapper = CGEMultiInputFilterWrapper.create(vsh, fsh);
                if(filterWrapper != null)
                    mFrameRecorder.setNativeFilter(filterWrapper.getNativeAddress());
            }
        });
    }

    /**
     * count must not exceed paths.size(). Ids start at 0 to mark images not yet uploaded, and the
     * cursor restarts so the next frame shows index 0.
     */
    protected void setupInput(TextureInput input, List<String> paths, int count)
    {
        input.imagePaths = new String[count];

        input.textureIds = new int[count];
        for(int i = 0; i < count; ++i)
        {
            input.imagePaths[i] = paths.get(i);
            input.textureIds[i] = 0;
        }
        input.count = count;
        input.cursor = 0;
    }

    @Override
    @SuppressLint("WrongCall")
    public void onDrawFrame(GL10 gl)
    {
        if(filterWrapper != null)
        {
            if (textureIds == null)
            {
                textureIds = new int[4];
            }

            for(int i = 0; i != inputs.length; ++i)
            {
                textureIds[i] = inputs[i].nextTexture();
            }

            filterWrapper.updateInputTextures(textureIds);
        }

        super.onDrawFrame(gl);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(widthSize,widthSize);
    }

    @Override
    protected void onRelease()
    {
        super.onRelease();

        if(filterWrapper != null)
        {
            filterWrapper.release(false);
            filterWrapper = null;
        }

        if(inputs != null)
        {
            for(TextureInput input : inputs)
            {
                if(input != null)
                {
                    if(input.textureIds != null)
                    {
                        // glDeleteTextures ignores zero names, so entries that were never uploaded
                        // are skipped by GL.
                        GLES20.glDeleteTextures(input.textureIds.length, input.textureIds, 0);
                    }
                }
            }
            inputs = null;
        }
    }
}
