/*
 * Callback that receives a ContentValues record together with an integer command code.
 */
package com.pridatra.npc.makeflv.view;

import android.content.ContentValues;

public interface ContentValuesCallback{
    void handle(ContentValues values,int cmd);
}
