/*
 * Serializable comment record with id strings, reply and status ints, a selection flag and the
 * attached UserProfile.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;

public class CommentItem implements Serializable {
    public String topic_id;
    public String id;
    public String monye;
    public String ip;
    public String _time;
    public String tablename;
    public int replynum;

    public String toppic_title;
    public int paystatus;
    public String ipstr;
    public String content;
    /**
     * Defaults to false, while the int fields default to 0 and user to null until assigned.
     */
    public boolean isSelected;
    public UserProfile user;
    public String contentType;
    public int reviewStatus;
    public String reviewMsg;
}
