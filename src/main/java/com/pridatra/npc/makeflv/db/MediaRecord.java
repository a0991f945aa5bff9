package com.pridatra.npc.makeflv.db;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * One record of the app's resource lists (emoji, music, videos, templates), as the JSON gives
 * it. Ad rows are marked with isAdview: type 1, records type 0.
 */
public class MediaRecord implements Serializable, MultiItemEntity {
    public String id;
    public String name;
    public String type;
    public String icon;
    public String image;
    public String imagepath;
    public String musicpath;
    public String videopath;
    public String gifpath;
    public String time_size;
    public String start_id;
    public String end_id;
    public String points;
    public String body_path_tag;
    public String face_path_tag;
    public String master_path_tag;
    public String content;
    public String nickname;
    public boolean isAdview;

    @Override
    public int getItemType() {
        return isAdview ? 1 : 0;
    }
}
