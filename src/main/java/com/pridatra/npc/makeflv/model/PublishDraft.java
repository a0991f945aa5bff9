/*
 * Serializable draft with a ResourceEntry list, the lable, title and openId strings, and a type
 * preset to "0".
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;
import java.util.List;

public class PublishDraft implements Serializable {
	public List<ResourceEntry> jsonContent;
	public String lable;
	public String title;
	public String openId;
	public String type = "0";
}
