/*
 * Serializable order with monye and orderId strings, which UserStatsResponse holds as order.
 */
package com.pridatra.npc.makeflv.model;

import java.io.Serializable;

public class PayOrder implements Serializable {
	public String monye;
    public String orderId;
}
