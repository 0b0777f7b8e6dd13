package com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache;

import org.xutils.xutils.db.annotation.Column;
import org.xutils.xutils.db.annotation.Table;

/**
 * 保存答题状态信息
 */
@Table(name = "answer_state")
public class AnswerStateEntity {
    /**
     * 互动题id
     */
    @Column(autoGen = false, isId = true, name = "interection_id")
    private String interectionId;
    /**
     * 创建时间
     */
    @Column(name = "create_time")
    private String createTime;
    /**
     * 更新时间
     */
    @Column(name = "update_time")
    private String updateTime;
    /**
     * 答题状态
     */
    @Column(name = "is_answer")
    private int isAnswer;
    /**
     * 课程id
     */
    @Column(name = "plan_id")
    private String planId;
    /**
     * 是否提交答案
     */
    @Column(name = "is_submit")
    private int isSubmit;
    /**
     * 答案条信息
     */
    @Column(name = "answer_data")
    private String answerData;
    /**
     * 提交答案url
     */
    @Column(name = "submit_url")
    private String submitUrl;
    /**
     * 课件日期
     */
    @Column(name = "plan_date")
    private String planDate;
    /**
     * 考试类型
     */
    @Column(name = "test_type")
    private int testType;

    /**
     * 事件唯一编号
     */
    @Column(name = "event_sno")
    private String eventType;
    /**
     * 请求数据发送 sno
     */
    @Column(name = "retry_sno")
    private String retrySno;
    /**
     * 错误次数
     */
    @Column(name = "error_count")
    private int errorCount;

    /**
     * The field behind this accessor is stored in the event_sno column, so queries by column name
     * must use event_sno, not an event type name.
     */
    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getRetrySno() {
        return retrySno;
    }

    public void setRetrySno(String retrySno) {
        this.retrySno = retrySno;
    }

    /**
     * This id is the table's primary key with autoGen false; leaving it null or reusing it means
     * the entity has no distinct row of its own.
     */
    public String getInterectionId() {
        return interectionId;
    }

    public void setInterectionId(String interectionId) {
        this.interectionId = interectionId;
    }

    /**
     * The answer state is an int, not a boolean; this class defines no meaning for particular
     * values, so callers must agree on them.
     */
    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    /**
     * The submit flag is likewise a plain int with no range check, so any value set here is
     * persisted as given.
     */
    public int getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(int isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getAnswerData() {
        return answerData;
    }

    public void setAnswerData(String answerData) {
        this.answerData = answerData;
    }

    public String getSubmitUrl() {
        return submitUrl;
    }

    public void setSubmitUrl(String submitUrl) {
        this.submitUrl = submitUrl;
    }

    public String getPlanDate() {
        return planDate;
    }

    public void setPlanDate(String planDate) {
        this.planDate = planDate;
    }

    public int getTestType() {
        return testType;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    /**
     * Creation and update times are kept as free-form strings; no format is enforced here, so
     * comparing them depends on how callers write them.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * The error count is a plain int with no bounds, so incrementing it is entirely up to callers.
     */
    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    @Override
    public String toString() {
        // The text lists every column except the event serial and retry serial fields.
        return "AnswerStateEntity{" +
                "interectionId='" + interectionId + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", isAnswer=" + isAnswer +
                ", planId='" + planId + '\'' +
                ", isSubmit=" + isSubmit +
                ", answerData='" + answerData + '\'' +
                ", submitUrl='" + submitUrl + '\'' +
                ", planDate='" + planDate + '\'' +
                ", testType=" + testType +
                ", errorCount=" + errorCount +
                '}';
    }
}
