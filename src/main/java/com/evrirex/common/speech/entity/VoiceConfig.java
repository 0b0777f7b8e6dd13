/*
 * Holds the hot-word request URL, built from the mall host when the class loads, and the cache
 * key.
 */
package com.evrirex.common.speech.entity;

import com.evrirex.lib.framework.config.AppHostInfo;

public class VoiceConfig {

    public static String URL_SHOP_SEARCH_GETHOTWORD = AppHostInfo.getHostMall()+"/app/Search/getHotWord";

    public static final String COURSE_SEARCH_INDEX_SIFT_CONTENT = "course_search_index_sift_content";
}
