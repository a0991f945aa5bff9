/*
 * A FrameLayout that always measures square, using the width from the normal measure pass as its
 * height too.
 */
package com.pridatra.npc.makeflv.ui.multi_image_selector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				heightMeasureSpec);
		// The measured height is replaced by the measured width, so the parent's height spec is
		// ignored: a cell given 200 px of width comes out 200 px tall.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}

	public SquareFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareFrameLayout(Context context) {
		super(context);
	}
}
