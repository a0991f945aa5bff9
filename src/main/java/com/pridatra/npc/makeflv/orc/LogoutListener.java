/*
 * Single-method callback handed to a confirm dialog; onConfirm receives one string.
 */
package com.pridatra.npc.makeflv.orc;

public interface LogoutListener {
    void onConfirm(String str);
}
