/*
 * Serializable pair of lableid and lablename strings, which VideoItem holds as lable.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;

public class LabelInfo implements Serializable {

    public String lableid;
    public String lablename;
}
