/*
 * Serializable bundle of the ids that homework pages share: course, session, class, subject, work
 * and trace id, with optional grade, origin session, catalog and term ids. Every field except
 * gradeId is fixed once constructed. gradeId can be supplied later through setGradeId, for
 * instance after it becomes known.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.entity;

import java.io.Serializable;

/**
 * 作业页面之间传递的公共参数（课程、场次、班级、学科、作业、日志追踪 id）
 */
public class HomeworkPublicParams implements Serializable {
    private String courseId;
    private String planId;
    private String classId;
    private String subjectId;
    private String workId;
    private String traceId;
    /**
     * The only field with a setter, so it can be filled after construction when the grade is
     * learned later.
     */
    private String gradeId;
    private String originPlanId;
    private String catalogId;
    private String termId;

    /**
     * Leaves gradeId, originPlanId, catalogId and termId null; a caller that needs the grade must
     * use the longer constructor or setGradeId.
     */
    public HomeworkPublicParams(String courseId, String planId, String classId, String subjectId, String workId, String traceId) {
        this.courseId = courseId;
        this.planId = planId;
        this.classId = classId;
        this.subjectId = subjectId;
        this.workId = workId;
        this.traceId = traceId;
    }

    /**
     * Delegates the six shared ids to the shorter constructor first, then sets the four extras.
     * Its trailing parameters come in the order termId, gradeId, which differs from the field
     * order, so callers must pass them in that order.
     */
    public HomeworkPublicParams(String courseId, String planId, String classId, String subjectId, String workId, String traceId,
                                String originPlanId, String catalogId, String termId, String gradeId) {
        this(courseId, planId, classId, subjectId, workId, traceId);
        this.originPlanId = originPlanId;
        this.catalogId = catalogId;
        this.termId = termId;
        this.gradeId = gradeId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getPlanId() {
        return planId;
    }

    public String getClassId() {
        return classId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getWorkId() {
        return workId;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }
}
