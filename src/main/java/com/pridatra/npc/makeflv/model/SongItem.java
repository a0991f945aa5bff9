/*
 * Serializable song record in which size is a long while duration is kept as a string.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;

public class SongItem implements Serializable {
    public String song;
    public String path;
    public long size;
    public String singer;
    public String duration;
}
