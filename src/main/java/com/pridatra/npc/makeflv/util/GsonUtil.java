/*
 * Holds one shared Gson instance, created in the static initializer, for parsing JSON into a given
 * class.
 */
package com.pridatra.npc.makeflv.util;

import com.google.gson.Gson;

public class GsonUtil
{

    private static Gson gson = null;
    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    public static <T> T fromJson(String json, Class<T> classOfT)  {
        return gson != null ? gson.fromJson(json, classOfT) : null;
    }
}
