/*
 * Serializable pair of resPath and imgPath strings, listed by ResourceList and PublishDraft.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;

public class ResourceEntry implements Serializable {
	public String resPath;
	public String imgPath;
}
