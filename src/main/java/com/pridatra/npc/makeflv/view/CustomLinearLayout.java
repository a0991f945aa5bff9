package com.pridatra.npc.makeflv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The video editor's box that holds the video player inside the frame template. */
public class CustomLinearLayout extends LinearLayout {
    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
