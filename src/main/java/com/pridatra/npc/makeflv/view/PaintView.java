/*
 * Lets the user draw with a finger: touch events build a Path that is drawn live over an offscreen
 * bitmap and painted into that bitmap when the finger lifts. The bitmap's size is fixed by the
 * constructor arguments. clear erases it, and getPaintBitmap exports it stretched to 320 x 480.
 */
package com.pridatra.npc.makeflv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

public class PaintView extends View {
    private Paint paint;
    private Canvas canvas;
    private Path path;
    private Bitmap bitmap;
    private float lastX;
    private float lastY;
    private int viewHeight;
    private int viewWidth;

    /**
     * width and height must both be positive, since init creates the bitmap from them.
     */
    public PaintView(Context context,int width,int height) {
        super(context);
        this.viewWidth=width;
        this.viewHeight=height;
        init();
    }

    private void init(){
        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(10.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);

        path=new Path();
        bitmap=Bitmap.createBitmap(viewWidth,viewHeight,Bitmap.Config.ARGB_8888);
        canvas=new Canvas(bitmap);
    }

    /**
     * Scales each axis separately, so a 640 x 960 source uses factors 0.5 and 0.5, while a 320 x
     * 320 one is stretched by 1 and 1.5.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h)
    {
        int rw = bitmap.getWidth();
        int rh = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float)w/(float)rw, (float)h/(float)rh);
        return Bitmap.createBitmap(bitmap, 0, 0, rw, rh, matrix, true);
    }

    public void clear(){
        if(canvas != null){
            path.reset();
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            invalidate();
        }
    }

    public Bitmap getPaintBitmap(){
        return scaleBitmap(bitmap, 320, 480);
    }

    public Path getPath(){
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap,0,0,null);
        canvas.drawPath(path,paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x=event.getX();
        float y=event.getY();

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastX=x;
                lastY=y;
                path.moveTo(x,y);
                break;
            case  MotionEvent.ACTION_MOVE:
                lastX=x;
                lastY=y;
                // With the control point equal to the end point, the curve is a straight segment
                // to (x, y).
                path.quadTo(x,y,x,y);
                break;
            case  MotionEvent.ACTION_UP:
                // The path is not reset here, so later strokes are appended to it, committed again
                // on each lift and returned by getPath until clear.
                canvas.drawPath(path,paint);
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the view keeps receiving the MOVE and UP events
        // after DOWN.
        return true;
    }
}
