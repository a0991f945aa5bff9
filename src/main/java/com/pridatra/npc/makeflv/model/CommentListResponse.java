/*
 * Serializable response carrying a CommentItem list in J_data, a TemplateEntity list in data and
 * two boolean flags.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;
import java.util.List;

public class CommentListResponse implements Serializable {
	public boolean isRequest;
	public List<CommentItem> J_data;
	public boolean J_return ;
	public List<TemplateEntity> data;


}
