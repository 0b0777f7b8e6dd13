/*
 * Holds one AI speech evaluation result as plain mutable fields, each with a getter and setter and
 * no logic or validation of its own. Scores, lengths and counts are all stored as float, the
 * word-use breakdown is a nested AIWordUseEntity, and the recognized text and request id are
 * strings. Any field never set keeps its Java default of 0f or null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity;

public class AIEvaluationScoreEntity {

    private float LogicProbability;

    private float ContentProbability;

    /**
     * Nested word-use detail. It stays null until setWordUse is called, so callers must check it
     * before reading its members.
     */
    private AIWordUseEntity WordUse;

    private String AsrResult;

    private float FileLen;

    private float TotalCharNum;

    private float VoiceLen;

    /**
     * This count is held as a float, like TotalCharNum, so a caller who wants a whole number must
     * convert it, for example 3.0f to 3.
     */
    private float InterrogativeNum;

    private float FluentProbability;

    private float SpeedByVoice;

    private float EmotionProbability;

    private float WordUseScore;

    // 评测返回唯一id
    private String requestId;

    public float getLogicProbability() {
        return LogicProbability;
    }

    /**
     * The fields start with a capital letter and the parameters do not, so a parameter never
     * shadows its field. That is why these setters assign without this.; requestId is lower case
     * and needs this. in its setter.
     */
    public void setLogicProbability(float logicProbability) {
        LogicProbability = logicProbability;
    }

    public float getContentProbability() {
        return ContentProbability;
    }

    public void setContentProbability(float contentProbability) {
        ContentProbability = contentProbability;
    }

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

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
