package com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache;

import org.xutils.xutils.db.annotation.Column;
import org.xutils.xutils.db.annotation.Table;

/**
 * 试题缓存
 */
@Table(name = "courseware_question")
public class CoursewareQuestionEntity {
    /**
     * 互动id
     */
    @Column(name = "render_id")
    private int renderId;
    /**
     * 试题id
     */
    @Column(autoGen = false, isId = true, name = "test_id")
    private String testId;
    /**
     * 试题内容
     */
    @Column(name = "test_msg")
    private String testMsg;

    /**
     * 课件日期
     */
    @Column(name = "plan_date")
    private String planDate;

    /**
     * 课程id
     */
    @Column(name = "plan_id")
    private String planId;

    /**
     * The render id is an ordinary int column, not the key, so several cached questions may share
     * one render id.
     */
    public int getRenderId() {
        return renderId;
    }

    public void setRenderId(int renderId) {
        this.renderId = renderId;
    }

    /**
     * The test id is the primary key with autoGen false, so saving two entities with the same test
     * id targets the same row.
     */
    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getTestMsg() {
        return testMsg;
    }

    public void setTestMsg(String testMsg) {
        this.testMsg = testMsg;
    }

    public String getPlanDate() {
        return planDate;
    }

    public void setPlanDate(String planDate) {
        this.planDate = planDate;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    @Override
    public String toString() {
        // The text leaves out renderId; only the four string fields appear.
        return "CoursewareQuestionEntity{" +
                "testId='" + testId + '\'' +
                ", testMsg='" + testMsg + '\'' +
                ", planDate='" + planDate + '\'' +
                ", planId='" + planId + '\'' +
                '}';
    }
}
