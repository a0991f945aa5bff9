/*
 * Serializable color int with a Txt string and an Object tag, with serialVersionUID fixed at 1.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;

public class TaggedText implements Serializable {
	private static final long serialVersionUID = 1L;
	public int color;
	public String Txt;
	public Object tag;
}
