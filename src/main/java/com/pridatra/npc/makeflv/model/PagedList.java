/*
 * Serializable page of TemplateEntity items in rlist, together with a nextUrl string.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;
import java.util.List;

public class PagedList implements Serializable {
    public List<TemplateEntity> rlist;
    public String nextUrl;
}
