/*
 * Serializable update response holding a boolean J_return and an AppUpdateInfo in J_data.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;

public class UpdateResponse implements Serializable {
	public boolean J_return;
	public AppUpdateInfo J_data;

	/**
	 * This is a non-static inner class, so each instance keeps a reference to an enclosing
	 * UpdateResponse.
	 */
	public class AppUpdateInfo implements Serializable{
		public int app_versionCode;
		public String app_Name;
		public String app_packName;
		public String logo;
		public String downUrl;
		public int upCode;
		public String comment;
	}

}
