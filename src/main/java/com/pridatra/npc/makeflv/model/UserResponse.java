/*
 * Serializable response wrapping a UserStatsResponse in J_data and a boolean J_return.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;

public class UserResponse implements Serializable {
	public UserStatsResponse J_data;
	public boolean J_return ;
}
