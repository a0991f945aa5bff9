/*
 * FrameLayout that makes itself square from the width its parent offers, logging the offered width
 * and height specs.
 */
package com.pridatra.npc.makeflv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class XRelayoutView extends FrameLayout {
    public XRelayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured inside super's pass, before the square size is set, so they never
        // see the final square height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

//打印测量类型以及测量值
        int widthSize  = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        Log.i("SquareGLSurfaceView", "specify width mode:" + MeasureSpec.toString(widthMeasureSpec) + " size:" + widthSize);
        Log.i("SquareGLSurfaceView", "specify height mode:" + MeasureSpec.toString(heightMeasureSpec) + " size:" + heightSize);

//让自身宽高相同
        setMeasuredDimension(widthSize, widthSize);
    }
}
