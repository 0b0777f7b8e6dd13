/*
 * Holds five AI scores for a speech, one per criterion: content, wording, fluency, emotion and
 * sentence coherence. Each is a plain int that stays 0 until its setter is called. The class only
 * stores these values and applies no weights, so any weighted total has to be computed by the code
 * that reads them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity;

/**
 * ai评测权重计算
 */
public class ScoreWeightEntity {
    /** 内容 */
    private int logicAiScore;
    /** 用词 */
    private int vocabAiScore;
    /** 流畅度 */
    private int fluentAiScore;
    /** 感情 */
    private int emotionAiScore;
    /** 语句通顺 */
    private int meanAiScore;

    public int getLogicAiScore() {
        return logicAiScore;
    }

    public void setLogicAiScore(int logicAiScore) {
        this.logicAiScore = logicAiScore;
    }

    public int getVocabAiScore() {
        return vocabAiScore;
    }

    public void setVocabAiScore(int vocabAiScore) {
        this.vocabAiScore = vocabAiScore;
    }

    public int getFluentAiScore() {
        return fluentAiScore;
    }

    public void setFluentAiScore(int fluentAiScore) {
        this.fluentAiScore = fluentAiScore;
    }

    public int getEmotionAiScore() {
        return emotionAiScore;
    }

    public void setEmotionAiScore(int emotionAiScore) {
        this.emotionAiScore = emotionAiScore;
    }

    public int getMeanAiScore() {
        return meanAiScore;
    }

    public void setMeanAiScore(int meanAiScore) {
        this.meanAiScore = meanAiScore;
    }
}
