/*
 * Holds the data for one courseware page: ids, a version, an interaction type string, a list of
 * question entries, speech text, a voice test, and several path and JSON strings. Each field has a
 * plain getter and setter with no checks or conversion. The list setter keeps the caller's list
 * reference as is, so changes made through the caller's list or through getInteractList are seen
 * by both.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.BigQuestionOneQuestionInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.VoiceTest;

import java.util.List;

public class CourseWarePageEntity {

    /**
     * Fields are package-private, so classes in this package can read or write them directly
     * without the accessors.
     */
    int id;
    int version;
    String pageInteractType;
    List<BigQuestionOneQuestionInfo> interactList;
    /**
     * The field name starts upper-case, but the accessors still use the usual
     * getSpeechContent/setSpeechContent names.
     */
    String SpeechContent;
    int sourceId;
    int sourceType;
    VoiceTest voiceTest;
    /**
     * This String is kept separately from the int sourceId, and nothing here parses it or keeps
     * the two in step.
     */
    String sourceIds;
    int isCreate;
    int isJudge;
    String previewPath;
    String prefetchJson;

    /**
     * Int fields start at 0 and reference fields at null until a setter assigns them.
     */
    public CourseWarePageEntity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getPageInteractType() {
        return pageInteractType;
    }

    public void setPageInteractType(String pageInteractType) {
        this.pageInteractType = pageInteractType;
    }

    public List<BigQuestionOneQuestionInfo> getInteractList() {
        return interactList;
    }

    /**
     * Accepts null and stores the given list without copying it.
     */
    public void setInteractList(List<BigQuestionOneQuestionInfo> interactList) {
        this.interactList = interactList;
    }

    public String getSpeechContent() {
        return SpeechContent;
    }

    public void setSpeechContent(String SpeechContent) {
        this.SpeechContent = SpeechContent;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public VoiceTest getVoiceTest() {
        return voiceTest;
    }

    public void setVoiceTest(VoiceTest voiceTest) {
        this.voiceTest = voiceTest;
    }

    public String getSourceIds() {
        return sourceIds;
    }

    public void setSourceIds(String sourceIds) {
        this.sourceIds = sourceIds;
    }

    public int getIsCreate() {
        return isCreate;
    }

    public void setIsCreate(int isCreate) {
        this.isCreate = isCreate;
    }

    public int getIsJudge() {
        return isJudge;
    }

    public void setIsJudge(int isJudge) {
        this.isJudge = isJudge;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public String getPrefetchJson() {
        return prefetchJson;
    }

    public void setPrefetchJson(String prefetchJson) {
        this.prefetchJson = prefetchJson;
    }

}
