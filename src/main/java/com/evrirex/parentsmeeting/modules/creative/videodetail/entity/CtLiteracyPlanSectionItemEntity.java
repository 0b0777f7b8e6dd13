/*
 * Describes one section with public id, name, study-URL and log fields, plus a privately held list
 * of in-video questions.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

import java.util.List;

/**
 * 一讲中的一节：_studyUrl 为取播放地址的接口地址
 */
public class CtLiteracyPlanSectionItemEntity {
    public String id;
    public String name;
    public String _studyUrl;
    public String interactiveLog;
    /**
     * Null until set, so a section with no questions may hold null rather than an empty list.
     */
    private List<CtLiteracyVideoQuestionEntity> videoQuestionEntityList;

    public List<CtLiteracyVideoQuestionEntity> getVideoQuestionEntityList() {
        return videoQuestionEntityList;
    }

    public void setVideoQuestionEntityList(List<CtLiteracyVideoQuestionEntity> videoQuestionEntityList) {
        this.videoQuestionEntityList = videoQuestionEntityList;
    }

}
