/*
 * Describes one interactive question, mixing public fields with getter and setter pairs. Identity
 * is the id alone: equals and hashCode ignore every other field. The H5 package getters and the
 * new-courseware flag all delegate to englishH5Entity.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

import android.text.TextUtils;

import com.evrirex.common.entity.BaseVideoQuestionEntity;
import com.evrirex.common.entity.EnglishH5Entity;

/**
 * 直播间（或回放）里发下来的一道互动题
 */
public class VideoQuestionLiveEntity extends BaseVideoQuestionEntity {
    public String id;
    public String type;
    public String nonce;
    public String courseware_type;
    public String assess_ref;
    public String noticeType;
    public int num;
    public String speechContent;
    public String gold;
    public String choiceType;
    public String isAllow42;
    public long time;
    public int examSubmit;
    public String srcType;
    public String roles;
    /**
     * Created with each instance so the delegating getters below have an object to call, as long
     * as this public field is not reassigned to null.
     */
    public EnglishH5Entity englishH5Entity = new EnglishH5Entity();
    private String url;
    private String isVoice;
    private String educationstage;
    private String artType;
    private String answerDay;
    private int interactType;
    private int vQuestionInsretTime;
    /**
     * Zero by default; isLive treats zero as a live question.
     */
    private int vEndTime;
    /** 辅导老师发的题 */
    private boolean isTUtor;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsVoice() {
        return isVoice;
    }

    public void setIsVoice(String isVoice) {
        this.isVoice = isVoice;
    }

    public String getEducationstage() {
        return educationstage;
    }

    public void setEducationstage(String educationstage) {
        this.educationstage = educationstage;
    }

    public String getArtType() {
        return artType;
    }

    public void setArtType(String artType) {
        this.artType = artType;
    }

    public String getAnswerDay() {
        return answerDay;
    }

    public void setAnswerDay(String answerDay) {
        this.answerDay = answerDay;
    }

    public int getInteractType() {
        return interactType;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public int getvQuestionInsretTime() {
        return vQuestionInsretTime;
    }

    public void setvQuestionInsretTime(int vQuestionInsretTime) {
        this.vQuestionInsretTime = vQuestionInsretTime;
    }

    public int getvEndTime() {
        return vEndTime;
    }

    public void setvEndTime(int vEndTime) {
        this.vEndTime = vEndTime;
    }

    public boolean isTUtor() {
        return isTUtor;
    }

    public void setTUtor(boolean TUtor) {
        isTUtor = TUtor;
    }

    /**
     * 直播中的题：回放的题带着它在视频里的结束时间
     */
    public boolean isLive() {
        // Any nonzero value, even a negative one, counts as not live: setvEndTime(125) makes this
        // false, and a never-set entity returns true.
        return vEndTime == 0;
    }

    public boolean isNewArtsH5Courseware() {
        return englishH5Entity.isArtsNewH5Courseware();
    }

    public void setArtsNewH5Courseware(boolean newArtsH5Courseware) {
        englishH5Entity.setArtsNewH5Courseware(newArtsH5Courseware);
    }

    public String getPackageId() {
        return englishH5Entity.getPackageId();
    }

    public String getPackageSource() {
        return englishH5Entity.getPackageSource();
    }

    public String getPackageAttr() {
        return englishH5Entity.getPackageAttr();
    }

    /**
     * 同一道题：id 相同
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Needs a non-null id, so two distinct entities with null ids are never equal; with ids
        // "q1" and "q1" they are equal whatever their other fields hold.
        return obj instanceof VideoQuestionLiveEntity && id != null && TextUtils.equals(id, ((VideoQuestionLiveEntity) obj).id);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes and a null id gives 0; changing the public
        // id while the entity sits in a hash-based collection would make it unfindable.
        return id == null ? 0 : id.hashCode();
    }
}
