/*
 * Receives parsed results: single-page data through onContentLoaded and lists of blocks through
 * onListLoaded.
 */
package com.pridatra.npc.makeflv.orc;

import com.pridatra.npc.makeflv.model.ArticleBlock;
import com.pridatra.npc.makeflv.model.ArticleInfo;

import java.util.List;

public interface ContentCallback {

    void onContentLoaded(ArticleInfo info);
    
    void onListLoaded(List<ArticleBlock> list);
}
