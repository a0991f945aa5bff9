/*
 * Shows the camera preview and recording surface of its base view, sized square from the measured
 * width. It holds an optional multi-input filter and an array of input slots, and onDrawFrame
 * checks that filter before the base class draws. onRelease runs the base release first, then
 * releases and clears the filter. A measure mode can be stored, and each change requests a redraw.
 */
package com.pridatra.npc.makeflv.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.AttributeSet;

import javax.microedition.khronos.opengles.GL10;

import org.wysaid.nativePort.CGEMultiInputFilterWrapper;
import org.wysaid.view.CameraRecordGLSurfaceView;

public class MulCameraView extends CameraRecordGLSurfaceView
{
    class InputSlot
    {
    }

    CGEMultiInputFilterWrapper filterWrapper = null;

    int[] inputTextureIds;
    InputSlot[] inputs = null;

    AssetManager assets;

    public enum MeasureMode
    {
        mode_0,
        mode_1,
        mode_2,
    }

    MeasureMode measureMode = MeasureMode.mode_0;

    public void setMeasureMode(MeasureMode mode)
    {
        measureMode = mode;
        invalidate();
    }

    public MulCameraView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        assets = context.getAssets();
    }

    @Override
    @SuppressLint("WrongCall")
    public void onDrawFrame(GL10 gl)
    {
        if(filterWrapper != null)
        {
            if (inputTextureIds == null)
            {
                inputTextureIds = new int[4];
            }

            InputSlot slot = inputs[0];

            // This view never creates any slot, so no texture can be read from it.
            throw new NullPointerException();
        }

        super.onDrawFrame(gl);
    }

    /**
     * Height is taken from the width spec's size, so a 1080 px wide spec yields a 1080 x 1080
     * view, and the height spec is ignored after the base measure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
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
            // Clearing the field after release makes onDrawFrame skip the filter branch, and keeps
            // a second onRelease from releasing the filter again.
            filterWrapper = null;
        }

        if(inputs != null)
        {
            for(InputSlot input : inputs)
            {
                if(input != null)
                {
                    throw new NullPointerException();
                }
            }
            inputs = null;
        }
    }
}
