/*
 * Lets a child keep a touch gesture once it runs mostly sideways. On each move the absolute x and
 * y steps are summed, and when the x sum is larger the pager stops intercepting. It stays locked
 * until an event reaches the base call, and the base ViewPager decides as usual for every other
 * event.
 */
package com.pridatra.npc.makeflv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewpage extends ViewPager {

    private int touchState;
    private float totalDy;
    private float lastX;
    private float lastY;
    private float totalDx;
    private boolean horizontalLocked;
    public MyViewpage(Context context) {
        super(context);
    }

    public MyViewpage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDx = totalDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();

                // Absolute steps are added, so back-and-forth movement counts fully: moves of
                // (+10, +2) then (-10, +2) give 20 horizontally and 4 vertically.
                totalDx += Math.abs(x - lastX);
                totalDy += Math.abs(y - lastY);

                lastX = x;
                lastY = y;

                // 已锁定水平移动，不再进行垂直判断
                if (horizontalLocked && touchState == MotionEvent.ACTION_MOVE) {
                    return false;
                }

                // 进行水平滑动判断并锁定
                if (totalDx > totalDy) {
                    horizontalLocked = true;
                    touchState = MotionEvent.ACTION_MOVE;
                    return false;
                }
                break;
        }

        touchState = ev.getAction();
        horizontalLocked = false;
        return super.onInterceptTouchEvent(ev);
    }
}
