/*
 * Serializable article record holding content strings, five ArticleBlock lists and several HTML
 * strings.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;
import java.util.List;

public class ArticleInfo implements Serializable {
	public String jcontent;
	public List<ArticleBlock> jcontent1;
	public List<ArticleBlock> jcontent2;
	public List<ArticleBlock> jcontent3;
	public String indroduction;
	/**
	 * These four strings default to empty, while the lists, jcontent, indroduction and stutas
	 * default to null.
	 */
	public String jstarthtml = "";
	public String jtitle = "";
	public String uphtml = "";
	public String downhtml = "";
	public List<ArticleBlock> j_srecomed;
	public List<ArticleBlock> j_frecomed;
	public String stutas;
}
