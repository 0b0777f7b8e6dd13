/*
 * Plain data holder for an in-class question: ids and reward settings from the publish, plus the
 * fetched content that the answer views read. testType drives isSingleSelect and isWriteBlank, and
 * the length of rightAnswer sets the blank count.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.entity;

/**
 * 互动题：老师发布的试题(testId、金币、时长)和请求到的题目内容(类型、选项、正确答案)
 */
public class QuestionEntity {
    /** 单选题 */
    public static final int TEST_TYPE_SELECT = 1;
    /** 填空题 */
    public static final int TEST_TYPE_BLANK = 2;

    private String interactionId;
    private String testId;
    private String planId;
    private int bizid;
    /** 1 直播 2 回放 */
    private int playMode;
    private int gold;
    private int time;
    private int isAnswerd;
    private String testTitle;
    private String testUrl;
    /**
     * Compared with TEST_TYPE_SELECT and TEST_TYPE_BLANK; any other value makes both type checks
     * false.
     */
    private int testType;
    /**
     * The arrays are stored and returned as given, so callers share the same array instance.
     */
    private String[] testOption;
    private String[] rightAnswer;

    /**
     * Reads and writes the interactionId field under the shorter accessor name.
     */
    public String getInteractId() {
        return interactionId;
    }

    public void setInteractId(String interactionId) {
        this.interactionId = interactionId;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public int getBizid() {
        return bizid;
    }

    public void setBizid(int bizid) {
        this.bizid = bizid;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    /** 答对得到的金币：题目的金币 */
    public int getAnswerGold() {
        // Returns the same value as getGold: gold 5 gives 5.
        return gold;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getIsAnswerd() {
        return isAnswerd;
    }

    public void setIsAnswerd(int isAnswerd) {
        this.isAnswerd = isAnswerd;
    }

    public void setTestTitle(String testTitle) {
        this.testTitle = testTitle;
    }

    public void setTestUrl(String testUrl) {
        this.testUrl = testUrl;
    }

    public int getTestType() {
        return testType;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public boolean isSingleSelect() {
        return testType == TEST_TYPE_SELECT;
    }

    public boolean isWriteBlank() {
        return testType == TEST_TYPE_BLANK;
    }

    public String[] getTestOption() {
        return testOption;
    }

    public void setTestOption(String[] testOption) {
        this.testOption = testOption;
    }

    public String[] getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String[] rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    /** 填空的个数：每空一个正确答案 */
    public int getBlankCount() {
        // A null answer array counts as zero blanks; with three answers the result is 3.
        return rightAnswer == null ? 0 : rightAnswer.length;
    }
}
