/*
 * Best voice-assessment result for a spoken question, stored as three int scores (overall, fluency
 * and pronunciation) with plain getters and setters; each defaults to 0 until set.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.entity;

/**
 * 语音题的最高评测分：总分、流利度、发音
 */
public class VoiceScoreEntity {
    private int topScore;
    private int coherentNum;
    private int satisfied;

    public int getTopScore() {
        return topScore;
    }

    public void setTopScore(int topScore) {
        this.topScore = topScore;
    }

    public int getCoherentNum() {
        return coherentNum;
    }

    public void setCoherentNum(int coherentNum) {
        this.coherentNum = coherentNum;
    }

    public int getSatisfied() {
        return satisfied;
    }

    public void setSatisfied(int satisfied) {
        this.satisfied = satisfied;
    }
}
