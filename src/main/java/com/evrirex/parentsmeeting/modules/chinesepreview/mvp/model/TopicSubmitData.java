/*
 * Request body for submitting one step's answer. It holds the lesson ids of JuniorReqBody except
 * taskId, plus type, and the question's testId, step, source and questionType with the answer.
 * Every field is a String with a plain getter and setter and no checks, so any unset field stays
 * null.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

/**
 * 一步的答案提交：讲次参数与题目、答案
 */
public class TopicSubmitData {
    private String planId;
    private String stuCouId;
    private String catalogId;
    private String courseId;
    /**
     * Text, the same type PreviewContent.getType returns.
     */
    private String type;
    private String originPlanId;
    private String classId;
    /**
     * A single string, even when several options are chosen.
     */
    private String answer;
    private String testId;
    /**
     * A String here, while TopicContent.step is an int, so it must be converted when filled.
     */
    private String step;
    /**
     * source and questionType are text, as TopicContent returns them.
     */
    private String source;
    private String questionType;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOriginPlanId() {
        return originPlanId;
    }

    public void setOriginPlanId(String originPlanId) {
        this.originPlanId = originPlanId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }
}
