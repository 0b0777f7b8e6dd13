/*
 * Plain data holder for one courseware page, kept in CourseWarePageResponseEntity.pageList; it has
 * no logic.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity;

import java.util.List;

/**
 * 课件的一页：页面 id、试题源 id、语音测评和互动列表
 */
public class CourseWarePageEntity {
    private String id;
    /**
     * isCreate, pageInteractType and interactList have getters only, so the shown code never sets
     * them.
     */
    private int isCreate;
    private String pageInteractType;
    /**
     * All source ids are kept as one string and are not split here.
     */
    private String sourceIds;
    private String speechContent;
    private VoiceTest voiceTest;
    /**
     * This list has no initialiser, so it stays null until filled.
     */
    private List<BigQuestionOneQuestionInfo> interactList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsCreate() {
        return isCreate;
    }

    public String getPageInteractType() {
        return pageInteractType;
    }

    public String getSourceIds() {
        return sourceIds;
    }

    public void setSourceIds(String sourceIds) {
        this.sourceIds = sourceIds;
    }

    public String getSpeechContent() {
        return speechContent;
    }

    public void setSpeechContent(String speechContent) {
        this.speechContent = speechContent;
    }

    public VoiceTest getVoiceTest() {
        return voiceTest;
    }

    public void setVoiceTest(VoiceTest voiceTest) {
        this.voiceTest = voiceTest;
    }

    public List<BigQuestionOneQuestionInfo> getInteractList() {
        return interactList;
    }
}
