package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

/**
 * “更多视频”的一项（由 Gson 填入，页面不读其字段）
 */
public class SearchVideoMoreEntity {
}
