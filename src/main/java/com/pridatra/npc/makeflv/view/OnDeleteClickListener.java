/*
 * Callback handed the view on which a delete click happened.
 */
package com.pridatra.npc.makeflv.view;

import android.view.View;

public interface OnDeleteClickListener {
    void deleteviewonclick(View view);
}
