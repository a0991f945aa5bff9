/*
 * Single-method listener whose result arrives as Object; implementers cast it to the type the task
 * produced.
 */
package com.pridatra.npc.makeflv.orc;

public interface ResultCallback {
    void onResult(Object o);
}
