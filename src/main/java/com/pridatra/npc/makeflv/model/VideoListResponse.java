/*
 * Serializable response with a VideoItem list in J_data and a boolean J_return.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;
import java.util.List;

public class VideoListResponse implements Serializable {
	public List<VideoItem> J_data;
	public boolean J_return;
}
