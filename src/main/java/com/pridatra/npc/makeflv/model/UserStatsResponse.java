/*
 * Serializable stats response with int good, bad, followNum, fansNum and code, a msg string, a
 * PayOrder and a UserProfile.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;

public class UserStatsResponse implements  Serializable {
	public int good;
	public int bad;
	public int followNum;
	public int fansNum;
	public PayOrder order;
	public String msg;
    public int code;

    public UserProfile user;
}
