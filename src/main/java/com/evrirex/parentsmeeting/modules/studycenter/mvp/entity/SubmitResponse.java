/*
 * Result of submitting a practice: the coins earned and a first-time flag, both kept as strings.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

/**
 * 阿秋练习提交结果
 */
public class SubmitResponse {

    private String singleGoldNum;
    /**
     * A string, not a boolean, so callers compare its text to read the flag.
     */
    private String isFirstTime;

    public String getSingleGoldNum() {
        return singleGoldNum;
    }

    public void setSingleGoldNum(String singleGoldNum) {
        this.singleGoldNum = singleGoldNum;
    }

    public String getIsFirstTime() {
        return isFirstTime;
    }

    public void setIsFirstTime(String isFirstTime) {
        this.isFirstTime = isFirstTime;
    }
}
