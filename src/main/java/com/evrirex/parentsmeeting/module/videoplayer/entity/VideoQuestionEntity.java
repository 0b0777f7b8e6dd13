/*
 * Serializable model of one interactive question in a video: ids, type and category codes, title
 * and answer, timing values, H5 and resource URLs, answer entries and courseware release info. It
 * is serialized inside VideoLivePlayBackEntity's question lists, so its list element types travel
 * with it. Most fields have plain getters and setters, and several flags are held as strings or
 * int codes. A few fields, such as roles, packageAttr, date, packageId and courseWareId, have only
 * getters here.
 */
package com.evrirex.parentsmeeting.module.videoplayer.entity;

import com.evrirex.common.entity.AnswerEntity;
import com.evrirex.common.entity.ReleaseedInfos;

import java.util.List;

/**
 * 视频里的一道互动题
 */
public class VideoQuestionEntity implements java.io.Serializable {
    private String answerDay;

    public String getAnswerDay() {
        return answerDay;
    }

    public void setAnswerDay(String answerDay) {
        this.answerDay = answerDay;
    }
    /**
     * Starts empty, unlike releaseInfos, which starts null. The setter keeps the caller's list
     * itself.
     */
    private List<AnswerEntity> answerEntityLst = new java.util.ArrayList<>();

    public List<AnswerEntity> getAnswerEntityLst() {
        return answerEntityLst;
    }

    public void setAnswerEntityLst(List<AnswerEntity> answerEntityLst) {
        this.answerEntityLst = answerEntityLst;
    }
    private boolean answered;

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }
    /** 文科新课件（回放的小组游戏发布的课件） */
    private boolean newArtsCourseware;

    /**
     * Only a setter exists in this class; nothing here reads the value back.
     */
    public void setNewArtsCourseware(boolean newArtsCourseware) {
        this.newArtsCourseware = newArtsCourseware;
    }
    private String assess_ref;

    public String getAssess_ref() {
        return assess_ref;
    }

    public void setAssess_ref(String assess_ref) {
        this.assess_ref = assess_ref;
    }
    private String choiceType;

    public String getChoiceType() {
        return choiceType;
    }

    public void setChoiceType(String choiceType) {
        this.choiceType = choiceType;
    }
    private String englishH5Play_url;

    public String getEnglishH5Play_url() {
        return englishH5Play_url;
    }

    public void setEnglishH5Play_url(String englishH5Play_url) {
        this.englishH5Play_url = englishH5Play_url;
    }
    private int estimatedTime;

    public int getEstimatedTime() {
        return estimatedTime;
    }

    public void setEstimatedTime(int estimatedTime) {
        this.estimatedTime = estimatedTime;
    }
    private String h5Play_url;

    public String getH5Play_url() {
        return h5Play_url;
    }

    public void setH5Play_url(String h5Play_url) {
        this.h5Play_url = h5Play_url;
    }
    /**
     * Held as a string, not a boolean, so callers compare text and must allow null when it was
     * never set.
     */
    private String isAllow42;

    public String getIsAllow42() {
        return isAllow42;
    }

    public void setIsAllow42(String isAllow42) {
        this.isAllow42 = isAllow42;
    }
    /**
     * Also a string flag; it reads null until set.
     */
    private String isVoice;

    public String getIsVoice() {
        return isVoice;
    }

    public void setIsVoice(String isVoice) {
        this.isVoice = isVoice;
    }
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    private String orgDataStr;

    public String getOrgDataStr() {
        return orgDataStr;
    }

    public void setOrgDataStr(String orgDataStr) {
        this.orgDataStr = orgDataStr;
    }
    private int questionIndex;

    public int getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }
    private int questionNum;

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }
    private String speechContent;

    public String getSpeechContent() {
        return speechContent;
    }

    public void setSpeechContent(String speechContent) {
        this.speechContent = speechContent;
    }
    private String srcType;

    public String getSrcType() {
        return srcType;
    }

    public void setSrcType(String srcType) {
        this.srcType = srcType;
    }
    /**
     * A long here, while vQuestionInsretTime and vEndTime are ints, so mixing them widens to long.
     */
    private long timePoint;

    public long getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(long timePoint) {
        this.timePoint = timePoint;
    }
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    private int viewType;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
    private String voiceQuestiontype;

    public String getVoiceQuestiontype() {
        return voiceQuestiontype;
    }

    public void setVoiceQuestiontype(String voiceQuestiontype) {
        this.voiceQuestiontype = voiceQuestiontype;
    }
    private int vBlankSize;

    public int getvBlankSize() {
        return vBlankSize;
    }

    public void setvBlankSize(int vBlankSize) {
        this.vBlankSize = vBlankSize;
    }
    private int vCategory;

    public int getvCategory() {
        return vCategory;
    }

    public void setvCategory(int vCategory) {
        this.vCategory = vCategory;
    }
    private int vEndTime;

    public int getvEndTime() {
        return vEndTime;
    }

    public void setvEndTime(int vEndTime) {
        this.vEndTime = vEndTime;
    }
    private String vQuestionAnswer;

    public String getvQuestionAnswer() {
        return vQuestionAnswer;
    }

    public void setvQuestionAnswer(String vQuestionAnswer) {
        this.vQuestionAnswer = vQuestionAnswer;
    }
    private String vQuestionID;

    public String getvQuestionID() {
        return vQuestionID;
    }

    public void setvQuestionID(String vQuestionID) {
        this.vQuestionID = vQuestionID;
    }
    private int vQuestionInsretTime;

    public int getvQuestionInsretTime() {
        return vQuestionInsretTime;
    }

    public void setvQuestionInsretTime(int vQuestionInsretTime) {
        this.vQuestionInsretTime = vQuestionInsretTime;
    }
    private int vQuestionInvisiable;

    public int getvQuestionInvisiable() {
        return vQuestionInvisiable;
    }

    public void setvQuestionInvisiable(int vQuestionInvisiable) {
        this.vQuestionInvisiable = vQuestionInvisiable;
    }
    private String vQuestionTitle;

    public String getvQuestionTitle() {
        return vQuestionTitle;
    }

    public void setvQuestionTitle(String vQuestionTitle) {
        this.vQuestionTitle = vQuestionTitle;
    }
    private String vQuestionType;

    public String getvQuestionType() {
        return vQuestionType;
    }

    public void setvQuestionType(String vQuestionType) {
        this.vQuestionType = vQuestionType;
    }
    private String vSectionID;

    public String getvSectionID() {
        return vSectionID;
    }

    public void setvSectionID(String vSectionID) {
        this.vSectionID = vSectionID;
    }

    /** 角色扮演的角色和课件包的属性 */
    private String roles;

    /**
     * roles and packageAttr have only getters in this class, so for objects built through these
     * methods they read null.
     */
    public String getRoles() {
        return roles;
    }

    private String packageAttr;

    public String getPackageAttr() {
        return packageAttr;
    }

    /** 题开始的时间（秒） */
    private int begintime;
    /** 作答时长（秒） */
    private int timer;
    /**
     * Plain int code with getter and setter; 0 until set.
     */
    private int interactType;
    /** 题下发的课件页 */
    private List<ReleaseedInfos> releaseInfos;

    /**
     * Seconds, like timer, so the two add without conversion: a question beginning at 120 with
     * timer 30 ends its answer time at 150.
     */
    public int getBegintime() {
        return begintime;
    }

    public void setBegintime(int begintime) {
        this.begintime = begintime;
    }

    /** 作秀题的数据 */
    private String date;

    /**
     * Only a getter here, so it reads null unless the field is filled some other way.
     */
    public String getDate() {
        return date;
    }

    public int getTimer() {
        return timer;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    public int getInteractType() {
        return interactType;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    /**
     * Null until set, so callers must check before iterating, unlike answerEntityLst.
     */
    public List<ReleaseedInfos> getReleaseInfos() {
        return releaseInfos;
    }

    public void setReleaseInfos(List<ReleaseedInfos> releaseInfos) {
        this.releaseInfos = releaseInfos;
    }

    /** 题目的网页 */
    private String vQuestionResourcesURL;

    /**
     * Plain URL string stored as given, with no check.
     */
    public String getvQuestionResourcesURL() {
        return vQuestionResourcesURL;
    }

    public void setvQuestionResourcesURL(String vQuestionResourcesURL) {
        this.vQuestionResourcesURL = vQuestionResourcesURL;
    }

    /** 课件包id */
    private int packageId;

    /**
     * packageId and courseWareId have only getters here and read 0 until filled some other way.
     */
    public int getPackageId() {
        return packageId;
    }

    /** 课件id */
    private int courseWareId;

    public int getCourseWareId() {
        return courseWareId;
    }
}
