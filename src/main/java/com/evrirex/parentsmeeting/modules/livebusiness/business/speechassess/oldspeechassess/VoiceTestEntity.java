/*
 * Holds the payload that OldSpeechAssessBll.submitVoiceTest serializes to JSON as the "data" body
 * of a group-class voice test submission. It is a plain set of fields with getters and setters,
 * and the nested AnswerItem describes one answered page. submitVoiceTest fills the identifiers,
 * the first answer item, the force flag, the play mode and the duration. gender, stuId,
 * speechAnswerDetail, isPlayback, teamId and psId are not set there, so they keep their Java
 * defaults, and bizId keeps 3.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess;

import java.util.List;

/**
 * 语音测评
 *
 */
public class VoiceTestEntity {

    /**
     * Starts at 3, the only field with a non-zero default; submitVoiceTest leaves it unchanged.
     */
    private int bizId = 3;

    /**
     * submitVoiceTest puts at most one item here, holding the first page's speech text, page id,
     * score and id 1.
     */
    private List<AnswerItem> testAnswerItem;

    /**
     * Uses the same item type, but the shown code never fills it.
     */
    private List<AnswerItem> speechAnswerDetail;

    /**
     * 性别
     */
    private int gender;

    /**
     * 学生ID
     */
    private int stuId;

    /**
     * 学生课程ID
     */
    private long stuCouId;

    /**
     * 班级ID
     */
    private int classId;

    /**
     * 题目ID
     */
    private String interactionId;

    /**
     * 课件ID
     */
    private int courseWareId;

    /**
     * 课件包id
     */
    private int packageId;


    /**
     * 页面ID
     */
    private String pageIds;

    /**
     * 题目类型
     */
    private int interactType;
    /**
     * 小组id 没有是0
     */
    private int groupId;

    /**
     * Not set by submitVoiceTest, so it stays 0 in that payload.
     */
    private int isPlayback;

    /**
     * Not set by submitVoiceTest, so it stays 0 in that payload.
     */
    private int teamId;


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

    /**
     * 是否强制提交
     */
    private int isForce;

    /**
     * 答题时长
     */
    private double answerTimeDuration;

    /**
     * 直播课ID
     */
    private int planId;


    /**
     * 播放方式
     */
    private int playMode;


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

    /**
     * Holds the engine's speech duration as a double, while AnswerItem.voiceTime is an int.
     */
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

    /**
     * Reads psId, which is declared further down the class.
     */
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

    /**
     * Never set by submitVoiceTest, so it stays null there.
     */
    private String psId;

    /**
     * One answered page; the page id is stored as a String even though other ids in the outer
     * class are numbers.
     */
    public static class AnswerItem {
        private String answer;
        private String pageId;
        private int score;
        /**
         * Neither sentenceNo nor voiceTime is set by submitVoiceTest, so both stay 0.
         */
        private int sentenceNo;
        private int id;
        private int voiceTime;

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


        public String getPageId() {
            return pageId;
        }

        public void setPageId(String pageId) {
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

    public List<AnswerItem> getTestAnswerItem() {
        return testAnswerItem;
    }

    public void setTestAnswerItem(List<AnswerItem> testAnswerItem) {
        this.testAnswerItem = testAnswerItem;
    }
}
