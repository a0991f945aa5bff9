/*
 * Marker interface with no methods; implementing it adds only a type.
 */
package com.pridatra.npc.makeflv.orc;

public interface ItemMarker {
}
