/*
 * Mutable holder for one request's values. Every field starts as null or 0 until set, so an unset
 * int cannot be told apart from an explicit 0.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

/**
 * 听说练习请求参数，ListenReadHttpManager 按接口取其中的字段提交
 */
public class BaseParams {
    /**
     * 1 时忽略提交返回的结果
     */
    public int requestTag;
    /**
     * Identifiers are kept as strings and passed on unchanged.
     */
    private String stuId;
    private String paperId;
    private String paperIdx;
    /**
     * Plain int codes; no range is checked here.
     */
    private int paperType;
    private int questionType;
    private int page;
    /**
     * Defaults to 0 when the caller never sets it.
     */
    private int studyTime;
    private int isReAnswer;
    private int fromType;
    /**
     * The answer and score are held as strings, not parsed here.
     */
    private String stuAnswer;
    private String score;
    private String materialId;
    private String testId;

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getPaperIdx() {
        return paperIdx;
    }

    public void setPaperIdx(String paperIdx) {
        this.paperIdx = paperIdx;
    }

    public int getPaperType() {
        return paperType;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(int studyTime) {
        this.studyTime = studyTime;
    }

    public int getIsReAnswer() {
        return isReAnswer;
    }

    public void setIsReAnswer(int isReAnswer) {
        this.isReAnswer = isReAnswer;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getStuAnswer() {
        return stuAnswer;
    }

    public void setStuAnswer(String stuAnswer) {
        this.stuAnswer = stuAnswer;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    /**
     * Lists only some fields: requestTag, studyTime, score, materialId and testId are left out of
     * the output.
     */
    @Override
    public String toString() {
        return "BaseParams{" +
                "stuId='" + stuId + '\'' +
                ", paperId='" + paperId + '\'' +
                ", paperIdx='" + paperIdx + '\'' +
                ", paperType=" + paperType +
                ", questionType=" + questionType +
                ", page=" + page +
                ", isReAnswer=" + isReAnswer +
                ", fromType=" + fromType +
                ", stuAnswer='" + stuAnswer + '\'' +
                '}';
    }
}
