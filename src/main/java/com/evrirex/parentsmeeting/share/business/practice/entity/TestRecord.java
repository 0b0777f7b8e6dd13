/*
 * Plain holder for one answered question. Each field has a matching getter and setter with no
 * checks, so nulls pass through unchanged. Nothing keeps stuAnswer and rawStuAnswer in step:
 * setting one never updates the other.
 */
package com.evrirex.parentsmeeting.share.business.practice.entity;

/**
 * 一道题的作答：题号、学生的答案、对错（"0" 对、"1" 错）与页面发来的原始答案
 */
public class TestRecord {
    private String testId;
    private StuAnswer stuAnswer;
    private String result;
    private String rawStuAnswer;

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public StuAnswer getStuAnswer() {
        return stuAnswer;
    }

    public void setStuAnswer(StuAnswer stuAnswer) {
        this.stuAnswer = stuAnswer;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getRawStuAnswer() {
        return rawStuAnswer;
    }

    public void setRawStuAnswer(String rawStuAnswer) {
        this.rawStuAnswer = rawStuAnswer;
    }
}
