package com.pridatra.npc.makeflv.util;

/**
 * Extra keys of the app's intents. "INTENTKEY_VALUE", which UserWorksActivity reads as a
 * VideoItem, is kept apart from the openId that the comment screens send under VALUE.
 */
public class IntentKeys {
    /** The selected item: a book, a comment, or the openId of a comment's author. */
    public static final String VALUE = "intent_value";

    /** Name of the folder that a recording or template is made in. */
    public static final String OUTPUT_DIR = "output_dir";

    public static final String BANNER_POS_ID = "YOUR_BANNER_POS_ID";
}
