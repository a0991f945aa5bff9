package com.pridatra.npc.makeflv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The video editor's layer over the canvas for the stickers' controls. */
public class AbsRelativeLayout extends RelativeLayout {
    public AbsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
