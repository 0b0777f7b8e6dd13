/*
 * Carries the speech evaluation of one sentence: its sentence number and page, per-word scores,
 * accuracy, fluency and total scores, and the voice duration in seconds. Every field has a plain
 * getter and setter. Numeric fields read 0 and termsScore reads null until they are set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity;

import java.util.List;

public class SpeechAnswerEntity {
    /**
     * 句子标号
     */
    private int sentenceNo;
    /**
     * 页码
     */
    private int pageId;
    /**
     * 多个单词的评分
     */
    private List<String> termsScore;
    /**
     * 准确性分数
     */
    private int accurateScore;
    /**
     * 流畅度分数
     */
    private int fluencyScore;
    /**
     * 总分
     */
    private int score;
    /**
     * 语音时长 单位s
     * */
    private int voiceTime;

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

    public List<String> getTermsScore() {
        return termsScore;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getTermsScore.
     */
    public void setTermsScore(List<String> termsScore) {
        this.termsScore = termsScore;
    }

    public int getAccurateScore() {
        return accurateScore;
    }

    public void setAccurateScore(int accurateScore) {
        this.accurateScore = accurateScore;
    }

    public int getFluencyScore() {
        return fluencyScore;
    }

    public void setFluencyScore(int fluencyScore) {
        this.fluencyScore = fluencyScore;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Seconds as an int, whereas RolePlayRequesEntity keeps voiceTime as a string.
     */
    public int getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(int voiceTime) {
        this.voiceTime = voiceTime;
    }
}
