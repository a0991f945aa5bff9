package com.pridatra.npc.makeflv.db;

import java.util.List;

/** A list answer of the resource API: J_return tells success, J_data holds the records. */
public class EmojeResponse {
    public boolean J_return;
    public List<MediaRecord> J_data;
}
