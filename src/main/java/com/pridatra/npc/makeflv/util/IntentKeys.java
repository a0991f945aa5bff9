package com.pridatra.npc.makeflv.util;

/**
 * Extra keys of the app's intents. A sender and its receiver may name one key differently, so
 * those names hold the same string. "INTENTKEY_VALUE", which UserWorksActivity reads as a
 * VideoItem, is kept apart from the openId that the comment screens send.
 */
public class IntentKeys {
    /** The selected item: a book, a comment, or the openId of a comment's author. */
    public static final String VALUE = "intent_value";
    public static final String ITEM_KEY = VALUE;
    public static final String EXTRA_ITEM = VALUE;
    public static final String EXTRA_DATA = VALUE;
    public static final String EXTRA_KEY = VALUE;
    public static final String OPEN_ID = VALUE;
    public static final String INTENTKEY_INFO = VALUE;
    public static final String ARTICLE_INFO_KEY = VALUE;

    /** Name of the folder that a recording or template is made in. */
    public static final String OUTPUT_DIR = "output_dir";
    public static final String TEMP_NAME_KEY = OUTPUT_DIR;
    public static final String TEMPLATE_NAME = OUTPUT_DIR;

    public static final String BANNER_POS_ID = "YOUR_BANNER_POS_ID";
    public static final String bannerPosId = BANNER_POS_ID;
}
