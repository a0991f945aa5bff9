/*
 * Single-method listener that receives the TemplateEntity of a clicked item.
 */
package com.pridatra.npc.makeflv.orc;

import com.pridatra.npc.makeflv.model.TemplateEntity;

public interface ItemClickCallback {

    void onItemClick(TemplateEntity img);
}
