/*
 * Single-method listener that is given the new page number as an int.
 */
package com.pridatra.npc.makeflv.orc;

public interface PageChangeCallback {
    void onPageChanged(int page);
}
