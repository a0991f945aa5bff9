/*
 * Shows a RecyclerView's rows side by side and gives it an AdapterView-style item click. Each row
 * gets a click listener as it attaches to the window, and a tap looks up the row's adapter
 * position and hands it to the stored OnItemClickListener.
 */
package com.pridatra.npc.makeflv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list of the adapter it is given. A tap on a row reaches the item click listener
 * with the row's position.
 */
public class HorizontalListView extends RecyclerView {
    private AdapterView.OnItemClickListener onItemClickListener;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The listener is set on every attach, so new and recycled rows alike get it, and it
        // replaces any click listener already on the row's root view.
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View row) {
                        // The position is looked up at tap time, so a row that moved since it
                        // attached reports where it is now; NO_POSITION, such as for a row being
                        // removed, is dropped.
                        int position = getChildAdapterPosition(row);
                        if (onItemClickListener != null && position != NO_POSITION) {
                            // The parent argument is null because this is not an AdapterView;
                            // getChildItemId gives NO_ID unless the adapter has stable ids.
                            onItemClickListener.onItemClick(null, row, position, getChildItemId(row));
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
