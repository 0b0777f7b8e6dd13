/*
 * Four public string fields, one per result section, with no logic. A field missing from the
 * response stays null.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode;

/**
 * 搜索结果各部分的来源id（打点用），按服务端字段名由 Gson 填入
 */
public class SearchResultSourceEntity {
    public String courseSourceId;
    public String creatorSourceId;
    public String contentSourceId;
    public String channelSourceId;
}
