/*
 * Serializable topic title with an int type, an openId string and an isSelf flag.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;

public class TopicTitle implements Serializable {
    public String titleName;
    public int type;
    public String openId;
    public boolean isSelf;
}
