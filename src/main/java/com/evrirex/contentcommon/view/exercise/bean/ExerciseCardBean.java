/*
 * Plain data holder for the exercise card, filled from JSON by Gson as the SerializedName import
 * shows; there is no logic, and each field has a plain getter and setter.
 */
package com.evrirex.contentcommon.view.exercise.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "more exercises" card of a content: its question ids, the exercise page url (the ids are
 * appended to it), the reward, the button texts per answered status (1 done, 2 not started, 3 in
 * part) and the random question count.
 */
public class ExerciseCardBean {
    /**
     * Null when the JSON has no ids; Gson leaves an absent field at its Java default rather than
     * an empty list.
     */
    private List<String> ids;
    private String url;
    /**
     * Like the other int fields, this stays 0 when the key is absent, so 0 cannot be told apart
     * from a missing value.
     */
    private int availableXslNumber;
    private String toPracticeMsg;
    /**
     * The JSON key stays "practicedMsg" whatever this field is renamed to; only the annotation
     * value ties it to the payload.
     */
    @SerializedName("practicedMsg")
    private String practiceMsg;
    private String againMsg;
    private String text;
    private String tips;
    /**
     * An absent key leaves 0 here, which matches none of the listed statuses, so callers that
     * switch on it fall through to their default branch.
     */
    private int answeredStatus;
    private int randNum;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAvailableXslNumber() {
        return availableXslNumber;
    }

    public void setAvailableXslNumber(int availableXslNumber) {
        this.availableXslNumber = availableXslNumber;
    }

    public String getToPracticeMsg() {
        return toPracticeMsg;
    }

    public void setToPracticeMsg(String toPracticeMsg) {
        this.toPracticeMsg = toPracticeMsg;
    }

    public String getPracticeMsg() {
        return practiceMsg;
    }

    public void setPracticeMsg(String practiceMsg) {
        this.practiceMsg = practiceMsg;
    }

    public String getAgainMsg() {
        return againMsg;
    }

    public void setAgainMsg(String againMsg) {
        this.againMsg = againMsg;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getAnsweredStatus() {
        return answeredStatus;
    }

    public void setAnsweredStatus(int answeredStatus) {
        this.answeredStatus = answeredStatus;
    }

    public int getRandNum() {
        return randNum;
    }

    public void setRandNum(int randNum) {
        this.randNum = randNum;
    }
}
