/*
 * Serializable response with a TemplateEntity list, two boolean flags and a UserStatsResponse in
 * J_data.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;
import java.util.List;

public class ItemListResponse implements Serializable {
	public boolean isRequest;
	public List<TemplateEntity> data;
	public boolean J_return;
	public UserStatsResponse J_data ;
}
