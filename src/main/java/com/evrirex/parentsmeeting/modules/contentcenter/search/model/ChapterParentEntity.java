package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

/**
 * 课程详情的一个章节（由 Gson 填入，页面不读其字段）
 */
public class ChapterParentEntity {
}
