/*
 * Serializable response with an AlbumEntity list in J_data, a TemplateEntity list in data and two
 * boolean flags.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;
import java.util.List;

public class TemplateListResponse implements Serializable {
	public boolean isRequest;
	public List<AlbumEntity> J_data;
	public boolean J_return;
	public List<TemplateEntity> data;
}
