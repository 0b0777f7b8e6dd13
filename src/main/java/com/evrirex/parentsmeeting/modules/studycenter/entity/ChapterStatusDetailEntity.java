/*
 * Describes one study item of a lesson, such as homework, a report or a replay. It holds int type
 * and status codes, a display name and status text, a URL and the ids needed to open the matching
 * page. It is Serializable so it can be passed whole between screens. Its two JSONObject fields
 * are transient, so after serialization they come back null while the plain fields survive. Every
 * member is a plain get and set pair with no checks.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 一讲的学习状态（作业、报告、回放等）
 */
public class ChapterStatusDetailEntity implements Serializable {

    private String name;
    /**
     * type and status are int codes with no range check, 0 when unset.
     */
    private int type;
    private int status;
    private String statusName;
    private String url;
    private String reportType;
    /**
     * Kept as text; no date parsing happens here.
     */
    private String reportPublishTime;
    private String videoId;
    private String recordId;
    /** 课清（type 的课清项）的参数，原样交给课清页 */
    private transient JSONObject kqInfo;
    private String aiScriptId;
    private String voiceTestId;
    private String passTestId;
    /** 作业项的作业信息，原样交给作业页 */
    private transient JSONObject homeWorkInfoJson;
    private String englishBookId;
    private String compositionId;
    private String pictureId;
    /**
     * Int flag, 0 unless set; no value is rejected.
     */
    private int is_exp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getReportPublishTime() {
        return reportPublishTime;
    }

    public void setReportPublishTime(String reportPublishTime) {
        this.reportPublishTime = reportPublishTime;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Returns null after the object has been serialized and read back, because the field is
     * transient.
     */
    public JSONObject getKqInfo() {
        return kqInfo;
    }

    /**
     * Keeps the caller's JSONObject instance itself, so later changes to it show up here.
     */
    public void setKqInfo(JSONObject kqInfo) {
        this.kqInfo = kqInfo;
    }

    public String getAiScriptId() {
        return aiScriptId;
    }

    public void setAiScriptId(String aiScriptId) {
        this.aiScriptId = aiScriptId;
    }

    public String getVoiceTestId() {
        return voiceTestId;
    }

    public void setVoiceTestId(String voiceTestId) {
        this.voiceTestId = voiceTestId;
    }

    public String getPassTestId() {
        return passTestId;
    }

    public void setPassTestId(String passTestId) {
        this.passTestId = passTestId;
    }

    /**
     * Also transient, so a screen that receives this object through serialization gets null here.
     */
    public JSONObject getHomeWorkInfoJson() {
        return homeWorkInfoJson;
    }

    public void setHomeWorkInfoJson(JSONObject homeWorkInfoJson) {
        this.homeWorkInfoJson = homeWorkInfoJson;
    }

    public String getEnglishBookId() {
        return englishBookId;
    }

    public void setEnglishBookId(String englishBookId) {
        this.englishBookId = englishBookId;
    }

    public String getCompositionId() {
        return compositionId;
    }

    public void setCompositionId(String compositionId) {
        this.compositionId = compositionId;
    }

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public int getIs_exp() {
        return is_exp;
    }

    public void setIs_exp(int is_exp) {
        this.is_exp = is_exp;
    }
}
