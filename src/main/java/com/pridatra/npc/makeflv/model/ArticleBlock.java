/*
 * Serializable content block of strings, where jtitle and jhtml start empty and the other fields
 * start null.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;

public class ArticleBlock implements Serializable {
    public String jcontent;
    public String jtype;
    public String jtitle = "";
    public String jimageurl;
    public String jwriter;
    public String jhtml = "";
}
