/*
 * Gives every RecyclerView item the same horizontal inset on left and right and the same vertical
 * inset on top and bottom. Neighbours therefore sit twice the inset apart: an inset of 8 px gives
 * 16 px between items and 8 px at the edges.
 */
package com.pridatra.npc.makeflv.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpace;
    private int verticalSpace;

    public SpacesItemDecoration(int horizontalSpace,
                                int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = outRect.right = horizontalSpace;
        outRect.top = outRect.bottom = verticalSpace ;
    }



}
