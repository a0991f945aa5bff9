/*
 * Receives HttpHelper outcomes: success body, failure message, or proxy-blocked notice.
 */
package com.pridatra.npc.makeflv.util;

public interface BackListener {

    public void onBackListenerSuceesse(Object o);
    public void onBackListenerFailer(Object o);
    public void onBackListenerSafeNetError(Object o);



}
