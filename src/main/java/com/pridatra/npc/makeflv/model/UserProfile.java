/*
 * Serializable user record of openId, nickname, image, monye, sex and king strings, with int
 * follow and fans and an isFollow flag.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;

public class UserProfile implements Serializable {
	public String openId;
	public String nickname;
	public String image;
	public String monye;
	public String sex;

	public String king;
	public int follow;
	public int fans;
	public boolean isFollow;
}
