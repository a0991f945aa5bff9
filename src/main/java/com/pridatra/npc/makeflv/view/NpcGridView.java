/*
 * Measures the grid with an AT_MOST height of Integer.MAX_VALUE >> 2, so it grows to show every
 * row and can sit inside a scrolling parent; the shift keeps the size clear of the two high bits
 * MeasureSpec uses for the mode.
 */
package com.pridatra.npc.makeflv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NpcGridView extends GridView {
    public NpcGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NpcGridView(Context context) {
        super(context);
    }

    public NpcGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2 , MeasureSpec.AT_MOST));
    }
}
