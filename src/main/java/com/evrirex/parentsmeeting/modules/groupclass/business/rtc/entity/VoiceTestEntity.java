/*
 * Plain data holder with no logic beyond getters and setters. It holds identifiers for the
 * student, course, class, plan, group, team, courseware, package and interaction, several integer
 * flags and modes, an answer duration, and two lists of answer items. The nested item type holds
 * one item's voice time, id, answer text, score, page and sentence number.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity;

import java.util.List;

public class VoiceTestEntity {

    /**
     * Defaults to 3 unless set; every other field starts at zero or null.
     */
    private int bizId = 3;
    private int gender;
    private int stuId;
    /**
     * The only long identifier; the other numeric ids are int.
     */
    private long stuCouId;
    private int classId;
    private int planId;
    private int groupId;
    /**
     * Kept as a string, unlike the numeric ids beside it.
     */
    private String psId;
    private int teamId;
    private String interactionId;
    private int courseWareId;
    private int packageId;
    /**
     * A single string rather than a list of page ids.
     */
    private String pageIds;
    private int interactType;
    /**
     * isForce, interactType, playMode and isPlayback are plain ints with no range check, so any
     * value set is stored as given.
     */
    private int isForce;
    /**
     * The only fractional field; this class fixes no unit for it.
     */
    private double answerTimeDuration;
    private int playMode;
    private int isPlayback;



    /**
     * Both lists start null and are stored and returned by reference, so changes made to a list
     * after setting it show through the getter.
     */
    private List<AnswerItem> testAnswerItem;
    private List<AnswerItem> speechAnswerDetail;

    public int getIsPlayback() {
        return isPlayback;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }


    public List<AnswerItem> getSpeechAnswerDetail() {
        return speechAnswerDetail;
    }

    public void setSpeechAnswerDetail(List<AnswerItem> speechAnswerDetail) {
        this.speechAnswerDetail = speechAnswerDetail;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public long getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(long stuCouId) {
        this.stuCouId = stuCouId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public int getCourseWareId() {
        return courseWareId;
    }

    public void setCourseWareId(int courseWareId) {
        this.courseWareId = courseWareId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getPageIds() {
        return pageIds;
    }

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    public int getInteractType() {
        return interactType;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public double getAnswerTimeDuration() {
        return answerTimeDuration;
    }

    public void setAnswerTimeDuration(double answerTimeDuration) {
        this.answerTimeDuration = answerTimeDuration;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getPsId() {
        return psId;
    }

    public void setPsId(String psId) {
        this.psId = psId;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public List<AnswerItem> getTestAnswerItem() {
        return testAnswerItem;
    }

    public void setTestAnswerItem(List<AnswerItem> testAnswerItem) {
        this.testAnswerItem = testAnswerItem;
    }

    /**
     * Static nested type, so items can be created without an enclosing entity; its numbers default
     * to zero and its answer to null.
     */
    public static class AnswerItem {
        private int voiceTime;
        private int id;
        /**
         * The only text field in an item.
         */
        private String answer;
        private int score;
        private int pageId;
        private int sentenceNo;

        public int getVoiceTime() {
            return voiceTime;
        }

        public void setVoiceTime(int voiceTime) {
            this.voiceTime = voiceTime;
        }

        public int getSentenceNo() {
            return sentenceNo;
        }

        public void setSentenceNo(int sentenceNo) {
            this.sentenceNo = sentenceNo;
        }

        public int getPageId() {
            return pageId;
        }

        public void setPageId(int pageId) {
            this.pageId = pageId;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

}
