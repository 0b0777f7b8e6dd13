/*
 * Holds the parameters of one role-play request as a mutable bean. Each field has a plain getter
 * and setter with no validation, so any field left unset reads as null, 0 or 0L. Several flags are
 * stored as digit strings rather than numbers or booleans: isPlayback is "0" or "1", isForce is
 * "0" or "1", and loadType is "1" or "2". Callers must set the exact text given in the field
 * comments. Only groupId is volatile, so a value set on one thread is seen by later reads on
 * another thread without extra locking.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity;

import com.evrirex.base.live.framework.http.LiveHttpAction;

public class RolePlayRequesEntity {
    String url;
    String liveId;
    /**
     * 后台stuCouId,自由行交流的studentLiveID
     * */
    String stuCouId;
    String stuId;
    private String role;
    private int time;
    /**
     * 回放id
     * */
    String bizId;
    /**
     * 课程id
     * */
    String interactionId;
    /**
     * 课件id
     * */
    String courseWareId;
    /**
     * 内容id
     * */
    String packageId;
    /**
     * 使用id（多个id按逗号分割）
     * */
    String pageIds;
    /**
     * 知识点ids
     * */
    String pointIds;
    /**
     * 是否为回放（是否为回放 0-否 1-是）
     * */
    String isPlayback;
    /**
     * 来源 1-云模式 2-start模式（课件加载方式，传数值即可）
     * */
    String loadType;
    /**
     * 班级Id/自由行交流classId
     * */
    String classId;
    /**
     * teamId (这个字段自由行交流不需要传)
     * */
    String teamId;
    /**
     * 直播录播
     */
    LiveHttpAction liveHttpAction;
    /**
     * 录音评测详细记录
     */
    String speechAnswerDetail;
    /**
     * 是否手动跳题
     */
    String isForce;//0：否，1：是
    /**
     * 答题用时时长
     */
    long answerTimeDuration;
    /**
     * voice时长 单位s
     * */
    String voiceTime;
    /**
     * 请求分组用的
     * */
    volatile int groupId;

    /**
     * Returns 0 when no group has been set, because int fields default to zero.
     */
    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    /**
     * Takes the duration in seconds as a string, unlike SpeechAnswerEntity, which keeps its voice
     * time as an int.
     */
    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }

    public String getSpeechAnswerDetail() {
        return speechAnswerDetail;
    }

    public void setSpeechAnswerDetail(String speechAnswerDetail) {
        this.speechAnswerDetail = speechAnswerDetail;
    }

    public String getIsForce() {
        return isForce;
    }

    /**
     * Expects "0" or "1" as the field comment describes. Any other text is stored unchanged.
     */
    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }

    public long getAnswerTimeDuration() {
        return answerTimeDuration;
    }

    public void setAnswerTimeDuration(long answerTimeDuration) {
        this.answerTimeDuration = answerTimeDuration;
    }

    public LiveHttpAction getLiveHttpAction() {
        return liveHttpAction;
    }

    /**
     * Stores the reference as given; no copy is made.
     */
    public void setLiveHttpAction(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public String getCourseWareId() {
        return courseWareId;
    }

    public void setCourseWareId(String courseWareId) {
        this.courseWareId = courseWareId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPageIds() {
        return pageIds;
    }

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    public String getPointIds() {
        return pointIds;
    }

    public void setPointIds(String pointIds) {
        this.pointIds = pointIds;
    }

    public String getIsPlayback() {
        return isPlayback;
    }

    /**
     * The value is a string, so a playback check must compare against "1", not a number.
     */
    public void setIsPlayback(String isPlayback) {
        this.isPlayback = isPlayback;
    }

    public String getLoadType() {
        return loadType;
    }

    /**
     * Expects "1" or "2" as text, following the field comment. The value is not parsed or checked
     * here.
     */
    public void setLoadType(String loadType) {
        this.loadType = loadType;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getRole() {
        return role;
    }

    public int getTime() {
        return time;
    }

    /** 录制时间*/
    long planTime;

    /**
     * Defaults to 0 until set. It is declared apart from the other fields and is not part of
     * toString.
     */
    public long getPlanTime() {
        return planTime;
    }

    public void setPlanTime(long planTime) {
        this.planTime = planTime;
    }

    /**
     * groupId and planTime are left out, so logged output does not show them. answerTimeDuration
     * is printed inside quotes even though it is a long.
     */
    @Override
    public String toString() {
        return "RolePlayRequesEntity{" +
                "url='" + url + '\'' +
                ", liveId='" + liveId + '\'' +
                ", stuCouId='" + stuCouId + '\'' +
                ", stuId='" + stuId + '\'' +
                ", role='" + role + '\'' +
                ", time=" + time +
                ", bizId='" + bizId + '\'' +
                ", interactionId='" + interactionId + '\'' +
                ", courseWareId='" + courseWareId + '\'' +
                ", packageId='" + packageId + '\'' +
                ", pageIds='" + pageIds + '\'' +
                ", pointIds='" + pointIds + '\'' +
                ", isPlayback='" + isPlayback + '\'' +
                ", loadType='" + loadType + '\'' +
                ", classId='" + classId + '\'' +
                ", teamId='" + teamId + '\'' +
                ", liveHttpAction=" + liveHttpAction+
                ", speechAnswerDetail='" + speechAnswerDetail + '\'' +
                ", isForce='" + isForce + '\'' +
                ", answerTimeDuration='" + answerTimeDuration + '\'' +
                ", voiceTime='" + voiceTime + '\'' +
                '}';
    }
}
