/*
 * Serializable image selection entry with three path strings, an untyped list and a check flag
 * that starts false.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;
import java.util.List;

public class ImageSelectItem implements Serializable {

    public String filename;
    public String path;
    public String imagepath;

    public List<?> drawImageBeenlist;
    public boolean isCheck;

}
