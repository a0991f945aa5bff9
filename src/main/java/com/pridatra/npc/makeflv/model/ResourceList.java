/*
 * Serializable wrapper of a ResourceEntry list, which VideoItem holds as resInfos.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;
import java.util.List;

public class ResourceList implements Serializable {
    public List<ResourceEntry> arrlist;
}
