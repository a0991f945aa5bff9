/*
 * Serializable wrapper around one image path string, and ImageListHolder keeps lists of these.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;

public class ImageEntry implements Serializable {
	public String imgPath;
}
