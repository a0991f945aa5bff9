/*
 * Draws a seal: a red ring of radius 180 px, a 100 px inner circle in the background colour, a
 * title along the inner circle, a date along the outer one and a filled five-pointed star at the
 * centre. Colours and title size come from the theme and the Customer_Seal attributes at
 * construction. The setters only store values, which take effect at the next draw. drawStar runs
 * last because it moves the canvas origin to the centre.
 */
package com.pridatra.npc.makeflv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.pridatra.npc.makeflv.R;

public class OfficialSealView extends View {
    Paint paint;

    int backgroundColor;
    int textColor;
    int textSize;
    String title;
    String dateText;

    public OfficialSealView(Context context) {
        this(context, null);
    }

    public OfficialSealView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfficialSealView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取背景颜色
        int[] attrsArray = new int[]{
                android.R.attr.colorBackground,
                android.R.attr.textColorPrimary
        };
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrsArray);
        backgroundColor = typedArray.getColor(0, 0xFF00FF);
        //获取自定义属性
        typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Customer_Seal, defStyleAttr, 0);
        // getIndexCount covers only attributes set in the layout or style, so any unset one keeps
        // its Java default: title null, textColor 0 and textSize 0.
        int num = typedArray.getIndexCount();
        for (int i = 0; i < num; i++) {
            int attr = typedArray.getIndex(i);
            // Customer_Seal 中的属性下标
            switch (attr) {
                case R.styleable.Customer_Seal_sealText:
                    title = typedArray.getString(attr);
                    break;
                case R.styleable.Customer_Seal_sealTextColor:
                    textColor = typedArray.getColor(attr, Color.BLACK);
                    break;
                case R.styleable.Customer_Seal_sealTextSize:
                    textSize = typedArray.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
                    break;
                default:
                    break;
            }
        }
        typedArray.recycle();
        //Paint
        paint = new Paint();
        paint.setTextSize(textSize);//设置文本尺寸
    }

    Path sealPath;

    private float outerRadius;
    private float innerRadius;

    /**
     * Both radii scale with the smaller side of the view: for a 400 x 400 view the outer radius is
     * 200 * 0.95 / 5 = 38 and the inner radius is 200 * 0.5 / 5 = 20.
     */
    private void drawStar(Canvas canvas, int num) {
        canvas.translate(getWidth() / 2, getHeight() / 2);
        //绘制顶点-外角
        outerRadius = Math.min(getWidth(), getHeight()) / 2f * 0.95f / 5;
        innerRadius = Math.min(getWidth(), getHeight()) / 2f * 0.5f / 5;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setStrokeWidth(16f);

        //圆心角
        float aCenterAngleDegree = 360f / num;

        //内角-多边形第一个外角
        float aStartDegree = 90 - aCenterAngleDegree;
        //绘制分割角
        float centerInnerAngleDegree = aCenterAngleDegree / 2f;
        //多边形第一个顶点-内
        float bStartDegree = aStartDegree + centerInnerAngleDegree;

        // With num 5 the centre angle is 72, outer points start at 18 degrees and inner ones at
        // 54, so the tips sit at 18, 90, 162, 234 and 306 degrees, with 90 pointing straight up.
        Point aPoint = new Point();
        Point bPoint = new Point();

        if (sealPath == null) sealPath = new Path();
        sealPath.reset();

        for (int i = 0; i < num; i++) {
            //顶点
            aPoint.x = (int) (Math.cos(toRadians(aStartDegree + i * aCenterAngleDegree)) * outerRadius);
            // y is negated because screen y grows downward, which turns the maths angle into an
            // on-screen one.
            aPoint.y = 0 - (int) (Math.sin(toRadians(aStartDegree + i * aCenterAngleDegree)) * outerRadius);

            //内角
            bPoint.x = (int) (Math.cos(toRadians(bStartDegree + i * aCenterAngleDegree)) * innerRadius);
            bPoint.y = 0 - (int) (Math.sin(toRadians(bStartDegree + i * aCenterAngleDegree)) * innerRadius);

            //绘制连线
            if (i == 0) {
                sealPath.moveTo(aPoint.x, aPoint.y);//moveTo 移动画笔——不绘制
            }

            sealPath.lineTo(aPoint.x, aPoint.y);//lineTo 绘制连线
            sealPath.lineTo(bPoint.x, bPoint.y);//lineTo 绘制连线
        }
        // 封闭图形
        sealPath.close();
        //绘制
        canvas.drawPath(sealPath, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width=getWidth();
        int height=getHeight();
        paint.setStrokeWidth(5.0f);
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        Path path=new Path();
        // The ring radius is a fixed 180 px, not derived from the view size, so a view smaller
        // than 360 px cuts the ring off at its edges.
        path.addCircle(width/2,height/2,180,Path.Direction.CW);
        canvas.drawPath(path,paint);

        paint.setStrokeWidth(0.0f);
        paint.setColor(backgroundColor);
        Path titlePath=new Path();
        titlePath.addCircle(width/2,height/2,100,Path.Direction.CW);
        canvas.drawPath(titlePath,paint);

        path=new Path();
        path.addCircle(width/2,height/2,180,Path.Direction.CW);
        canvas.drawPath(path,paint);

        paint.setStrokeWidth(16f);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        // The title starts 270 px along the inner circle path and the date 160 px along the outer
        // one. Without a title none is drawn.
        canvas.drawTextOnPath(title == null ? "" : title,titlePath,270,-35,paint);
        String date=dateText == null?"2020-05-11-254134502456":dateText;
        // The date uses a fixed 16 px size, independent of textSize.
        paint.setTextSize(16);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);

        // Both circles run clockwise, so a negative vOffset moves text outward and a positive one
        // inward: the title sits about 35 px outside the 100 px circle and the date about 35 px
        // inside the 180 px ring, both in the band between them.
        canvas.drawTextOnPath(date,path,160,35,paint);
        drawStar(canvas,5);
    }

    /**
     * Overrides the View method only to store the inner circle colour; the view's own background
     * is left unchanged and no redraw is requested.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setTitle(String title) {
        this.title=title;
    }

    public void setTextNumer(String textNumer) {
    }

    public void setTextColor(int color) {
        this.textColor=color;
    }

    /**
     * 角度转弧度
     */
    private double toRadians(float degree) {
        // For example, 90 degrees gives PI / 2 and 180 gives PI.
        return degree / 180f * Math.PI;//0到360度换算
    }
}
