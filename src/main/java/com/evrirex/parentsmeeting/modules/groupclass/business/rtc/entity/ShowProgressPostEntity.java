/*
 * Holds one evaluated sentence of a show interaction as a mutable object. It carries the plan,
 * group, interaction, page and word identifiers, the score and word text, two robot fields and a
 * nested Extra with timing. Nothing here validates or links the fields.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity;

/**
 * 作秀的评测进度：本人一句话的得分同步给小组（puzzleShowTimeHitUrl），队友的进度由 10143 通知带回
 */
public class ShowProgressPostEntity {
    /**
     * Unlike ShowPostEntity, this has no preset value and stays 0 until setBizId is called.
     */
    private int bizId;
    private int planId;
    private int groupId;
    private String interactionId;
    private int pageId;
    private int wordId;
    /**
     * Stored as given; no range is enforced here.
     */
    private int score;
    private String wordText;
    /**
     * robotId and robot are independent. Nothing here keeps them consistent, so a nonzero robotId
     * with robot false can be represented.
     */
    private int robotId;
    private boolean robot;
    /**
     * Null until setExtra is called, so readers must check it before calling getRestTime or
     * getVoiceTime.
     */
    private Extra extra;

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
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

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getWordId() {
        return wordId;
    }

    public void setWordId(int wordId) {
        this.wordId = wordId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getWordText() {
        return wordText;
    }

    public void setWordText(String wordText) {
        this.wordText = wordText;
    }

    public int getRobotId() {
        return robotId;
    }

    public void setRobotId(int robotId) {
        this.robotId = robotId;
    }

    public boolean isRobot() {
        return robot;
    }

    public void setRobot(boolean robot) {
        this.robot = robot;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    /**
     * 这句话剩下的秒数和说话用的时长
     */
    public static class Extra {
        /**
         * restTime is an int while voiceTime is a double, so only voiceTime can hold fractions.
         * Both default to 0.
         */
        private int restTime;
        private double voiceTime;

        public int getRestTime() {
            return restTime;
        }

        public void setRestTime(int restTime) {
            this.restTime = restTime;
        }

        public double getVoiceTime() {
            return voiceTime;
        }

        public void setVoiceTime(double voiceTime) {
            this.voiceTime = voiceTime;
        }
    }
}
