/*
 * Serializable group of ImagePathItem entries in an ArrayList, with time and title strings.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageGroup implements Serializable {

	public ArrayList<ImagePathItem> imageList;
	public String time;
	public String title;
}
