/*
 * Holds one AI speech-evaluation result: float scores for content, sentence flow, fluency, emotion
 * and word use, plus the speech-to-text transcript, file and voice lengths, character and question
 * counts, speech rate and a request id. It has no logic of its own. Each getter returns its field
 * as stored, and each setter overwrites it without checks, so nothing here keeps scores in a
 * range. The detailed word-use breakdown sits in a nested AIWordUseEntity, next to the flat
 * WordUseScore number.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.entity;

/**
 * ai评测返回的详细信息
 */
public class AIEvaluationScoreEntity {
    /** 内容分数 */
    private float LogicProbability;
    /** 语句通顺分数 */
    private float ContentProbability;
    /** 用词分数 */
    private AIWordUseEntity WordUse;
    /** 语音转文字结果 */
    private String AsrResult;
    /** 音频文件时长，单位s */
    private float FileLen;
    /** ASR结果字符串的字数 */
    private float TotalCharNum;
    /** ASR识别到的说话时长，会去除静音时长，单位s */
    private float VoiceLen;
    /** 问答次数 */
    private float InterrogativeNum;
    /** 流畅度得分，100分制 */
    private float FluentProbability;
    /** 语速 */
    private float SpeedByVoice;
    /** 感情分数 */
    private float EmotionProbability;
    /** 用词分（就是上面用词分数，只不过直接是分数）*/
    private float WordUseScore;
    /** 请求id */
    private String requestId;

    /**
     * Unset float fields read as 0.0f, so a zero score here cannot be told apart from a value that
     * was never filled in.
     */
    public float getLogicProbability() {
        return LogicProbability;
    }

    public void setLogicProbability(float logicProbability) {
        LogicProbability = logicProbability;
    }

    public float getContentProbability() {
        return ContentProbability;
    }

    public void setContentProbability(float contentProbability) {
        ContentProbability = contentProbability;
    }

    /**
     * Returns null until setWordUse is called, so callers that walk the word breakdown must check
     * for that.
     */
    public AIWordUseEntity getWordUse() {
        return WordUse;
    }

    public void setWordUse(AIWordUseEntity wordUse) {
        WordUse = wordUse;
    }

    public String getAsrResult() {
        return AsrResult;
    }

    public void setAsrResult(String asrResult) {
        AsrResult = asrResult;
    }

    public float getFileLen() {
        return FileLen;
    }

    public void setFileLen(float fileLen) {
        FileLen = fileLen;
    }

    /**
     * The character count is kept as a float, like the question count, so callers that want a
     * whole number must convert it.
     */
    public float getTotalCharNum() {
        return TotalCharNum;
    }

    public void setTotalCharNum(float totalCharNum) {
        TotalCharNum = totalCharNum;
    }

    public float getVoiceLen() {
        return VoiceLen;
    }

    public void setVoiceLen(float voiceLen) {
        VoiceLen = voiceLen;
    }

    public float getInterrogativeNum() {
        return InterrogativeNum;
    }

    public void setInterrogativeNum(float interrogativeNum) {
        InterrogativeNum = interrogativeNum;
    }

    public float getFluentProbability() {
        return FluentProbability;
    }

    public void setFluentProbability(float fluentProbability) {
        FluentProbability = fluentProbability;
    }

    public float getSpeedByVoice() {
        return SpeedByVoice;
    }

    public void setSpeedByVoice(float speedByVoice) {
        SpeedByVoice = speedByVoice;
    }

    public float getEmotionProbability() {
        return EmotionProbability;
    }

    public void setEmotionProbability(float emotionProbability) {
        EmotionProbability = emotionProbability;
    }

    public float getWordUseScore() {
        return WordUseScore;
    }

    public void setWordUseScore(float wordUseScore) {
        WordUseScore = wordUseScore;
    }

    /**
     * Unlike the other fields, requestId is spelled in lower camel case.
     */
    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
