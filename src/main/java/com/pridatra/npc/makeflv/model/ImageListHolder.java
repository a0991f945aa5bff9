/*
 * Serializable holder of an ImageEntry list, which TemplateEntity keeps as imgName.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;
import java.util.List;

public class ImageListHolder implements Serializable {
	public List<ImageEntry> arr;
}
