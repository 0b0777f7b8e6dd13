/*
 * Carries one interactive-question submission in one of two shapes, chosen by the constructor: a
 * courseware submit URL with an answer JSON, or the separate fields of an H5 voice answer. Readers
 * check businessType to know which fields were filled; the fields of the other shape keep their
 * Java defaults.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity;

import org.json.JSONObject;

/**
 * 互动题提交的内容：课件提交地址和答案 json（业务类型 0）；或 h5 语音答案的各字段（业务类型 1）
 */
public class FeatureAnswerRequestInfo {
    /**
     * Stays 0 when the URL-and-JSON constructor is used, since only the voice constructor assigns
     * it.
     */
    private int businessType;
    private String url;
    private JSONObject jsonObject;
    private boolean newArt;
    private String srcType;
    private String testId;
    private String testResult;
    private String testDay;
    private String classId;
    private String type;
    private String isSubmit;
    /**
     * Voice duration exactly as passed in; this class neither converts nor checks its unit.
     */
    private double voiceTime;
    private boolean isRight;

    /**
     * Courseware shape: businessType stays 0, and the voice fields stay null, false or 0.0.
     */
    public FeatureAnswerRequestInfo(String url, JSONObject jsonObject) {
        this.url = url;
        this.jsonObject = jsonObject;
    }

    /**
     * Voice-answer shape: url and jsonObject stay null, so getUrl and getJsonObject return null
     * for it.
     */
    public FeatureAnswerRequestInfo(int businessType, boolean newArt, String srcType, String testId, String testResult,
                                    String testDay, String classId, String type, String isSubmit, double voiceTime, boolean isRight) {
        this.businessType = businessType;
        this.newArt = newArt;
        this.srcType = srcType;
        this.testId = testId;
        this.testResult = testResult;
        this.testDay = testDay;
        this.classId = classId;
        this.type = type;
        this.isSubmit = isSubmit;
        this.voiceTime = voiceTime;
        this.isRight = isRight;
    }

    public int getBusinessType() {
        return businessType;
    }

    public String getUrl() {
        return url;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public boolean isNewArt() {
        return newArt;
    }

    public String getSrcType() {
        return srcType;
    }

    public String getTestId() {
        return testId;
    }

    public String getTestResult() {
        return testResult;
    }

    public String getTestDay() {
        return testDay;
    }

    public String getClassId() {
        return classId;
    }

    public String getType() {
        return type;
    }

    public double getVoiceTime() {
        return voiceTime;
    }

    public boolean isRight() {
        return isRight;
    }
}
