/*
 * Serializable album record with id, name, title, image path and an untyped data list.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;
import java.util.List;

public class AlbumEntity implements Serializable {
    public String id;
    public String name;
    public String title;
    public String imgpath;
    public List<?> data;
}
