/*
 * Public-field holder for one section: id, name, the study URL, an interaction log string and its
 * timed questions.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

import java.util.List;

/**
 * 一讲中的一节：_studyUrl 为取播放地址的接口地址
 */
public class CtLiteracyPlanSectionItemEntity {
    public String id;
    public String name;
    public String _studyUrl;
    public String interactiveLog;
    public List<CtLiteracyVideoQuestionEntity> videoQuestionEntityList;
}
