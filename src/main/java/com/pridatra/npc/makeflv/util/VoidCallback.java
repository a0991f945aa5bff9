/*
 * A callback that takes no arguments and returns nothing, run through invoke.
 */
package com.pridatra.npc.makeflv.util;

public interface VoidCallback   {

    public void invoke();
}
