/*
 * Serializable date string paired with a click flag that starts false.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;

public class DateSelection implements Serializable {
	public String mDate;
	public boolean isOnClick = false;

}
