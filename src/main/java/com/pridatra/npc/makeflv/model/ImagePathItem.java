/*
 * Serializable single path string, and ImageGroup stores these in its imageList.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;

public class ImagePathItem implements Serializable {

	public String path;
}
