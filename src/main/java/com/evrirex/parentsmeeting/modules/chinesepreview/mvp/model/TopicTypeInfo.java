/*
 * Immutable holder for one catalog's questions: the four fields are final and set once in the
 * constructor, while the array reference is kept as passed, so its elements can still change.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

/**
 * 一个目录的试题：目录类型、名称、材料与其中的题
 */
public class TopicTypeInfo {
    public final String catalogType;
    public final String catalogName;
    public final String materialId;
    public final TopicDataInfo[] topicDataInfos;

    public TopicTypeInfo(String catalogType, String catalogName, String materialId, TopicDataInfo[] topicDataInfos) {
        this.catalogType = catalogType;
        this.catalogName = catalogName;
        this.materialId = materialId;
        this.topicDataInfos = topicDataInfos;
    }
}
