/*
 * An ImageView that always measures square, copying its normally measured width into its height.
 */
package com.pridatra.npc.makeflv.ui.multi_image_selector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquaredImageView extends ImageView {

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				heightMeasureSpec);
		// The measured height is replaced by the width, so whatever height the parent offers, a
		// 150 px wide view is 150 px tall.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}

	public SquaredImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquaredImageView(Context context) {
		super(context);
	}
}
