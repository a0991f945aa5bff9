package com.pridatra.npc.makeflv.db;

import android.net.Uri;

/** The content provider address of the saved emoji that EmojeListActivity queries first. */
public class EmojiContract {
    public static final String AUTHORITY = "com.pridatra.npc.makeflv.emoji";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/emoji");
}
