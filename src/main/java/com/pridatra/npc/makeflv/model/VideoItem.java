/*
 * Serializable video record with id, path, title and share strings, a LabelInfo, a ResourceList,
 * int counters, a UserProfile, and follow and ad flags.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;

public class VideoItem implements Serializable {
    public String _time;
    public String path;
    public String share;
    public String customOder;
    public String videoid;
    public String title;
    public LabelInfo lable;
    public ResourceList resInfos;
    public String type;

    public int msgNum;
    public int fanNum;
    /**
     * good and bad are strings here, while UserStatsResponse keeps fields of the same names as
     * ints.
     */
    public String good;
    public String bad;
    public UserProfile user;

    public boolean isFollow;
    public boolean isAdView;

}
