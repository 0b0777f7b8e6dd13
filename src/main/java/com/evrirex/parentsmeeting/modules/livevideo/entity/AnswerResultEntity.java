/*
 * Carries one answer-result payload: summary figures for the whole attempt plus a list of
 * per-question Answer records. Every field is a plain value set through its setter. Until then it
 * holds the Java default (0, 0.0 or null), so readers of the lists must allow for null. Lists are
 * stored and returned by reference, so editing a list obtained from a getter changes this object.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

import java.util.List;

/**
 * 答题结果：本次作答的统计（对错、正确率、金币、能量、试题）和每道题的作答
 */
public class AnswerResultEntity {
    /**
     * resultType, interactType and type are three separate int codes. This class defines no values
     * for them and checks none.
     */
    private int resultType;
    private int interactType;
    private String liveId;
    /**
     * stuId and virtualId are strings, unlike the int stuId in SubMemberEntity.
     */
    private String stuId;
    private String virtualId;
    private int testCount;
    /**
     * isRight is an int rather than a boolean, so callers compare it with a number. rightRate
     * beside it is a double.
     */
    private int isRight;
    private int gold;
    private int energy;
    private double rightRate;
    private long createTime;
    /**
     * Holds string ids. Nothing here ties their count to testCount or to the size of answerList.
     */
    private List<String> idArray;
    private int type;
    /**
     * Stays null until set, and an empty list and null are distinct states that readers must both
     * handle.
     */
    private List<Answer> answerList;

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public int getInteractType() {
        return interactType;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getVirtualId() {
        return virtualId;
    }

    public void setVirtualId(String virtualId) {
        this.virtualId = virtualId;
    }

    public int getTestCount() {
        return testCount;
    }

    public void setTestCount(int testCount) {
        this.testCount = testCount;
    }

    public int getIsRight() {
        return isRight;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public double getRightRate() {
        return rightRate;
    }

    public void setRightRate(double rightRate) {
        this.rightRate = rightRate;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<String> getIdArray() {
        return idArray;
    }

    public void setIdArray(List<String> idArray) {
        this.idArray = idArray;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Answer> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<Answer> answerList) {
        this.answerList = answerList;
    }

    /**
     * 一道题的作答：选项、填空和正确答案
     */
    public static class Answer {
        private String liveId;
        private String stuId;
        private String testId;
        private String testSrc;
        private int testType;
        /**
         * These per-question isRight and rightRate fields mirror the summary fields of the outer
         * class but are set independently. The outer values are not computed from them here.
         */
        private int isRight;
        private double rightRate;
        private long createTime;
        private List<String> choiceList;
        private List<String> blankList;
        private List<String> rightAnswers;

        public String getLiveId() {
            return liveId;
        }

        public void setLiveId(String liveId) {
            this.liveId = liveId;
        }

        public String getStuId() {
            return stuId;
        }

        public void setStuId(String stuId) {
            this.stuId = stuId;
        }

        public String getTestId() {
            return testId;
        }

        public void setTestId(String testId) {
            this.testId = testId;
        }

        public String getTestSrc() {
            return testSrc;
        }

        public void setTestSrc(String testSrc) {
            this.testSrc = testSrc;
        }

        public int getTestType() {
            return testType;
        }

        public void setTestType(int testType) {
            this.testType = testType;
        }

        public int getIsRight() {
            return isRight;
        }

        public void setIsRight(int isRight) {
            this.isRight = isRight;
        }

        public double getRightRate() {
            return rightRate;
        }

        public void setRightRate(double rightRate) {
            this.rightRate = rightRate;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public List<String> getChoiceList() {
            return choiceList;
        }

        public void setChoiceList(List<String> choiceList) {
            this.choiceList = choiceList;
        }

        public List<String> getBlankList() {
            return blankList;
        }

        public void setBlankList(List<String> blankList) {
            this.blankList = blankList;
        }

        public List<String> getRightAnswers() {
            return rightAnswers;
        }

        public void setRightAnswers(List<String> rightAnswers) {
            this.rightAnswers = rightAnswers;
        }
    }
}
