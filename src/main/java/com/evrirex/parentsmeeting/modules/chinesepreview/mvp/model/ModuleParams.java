package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

/**
 * The module's parameters, the "extrakey_jsonparam" JSON that a course's task hands the dispatcher.
 * The url selects the page ("template=2" and "template=3" the junior pages), status "3" a finished
 * preview (the report).
 */
public class ModuleParams {
    private String planId;
    private String originPlanId;
    private String courseId;
    private String classId;
    private String catalog;
    private String subjectId;
    private String stuCouId;
    private String gradeId;
    private String url;
    private String status;
    private String mid;
    private String type;
    private String planNum;

    public String getPlanId() {
        return planId;
    }

    public String getOriginPlanId() {
        return originPlanId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getClassId() {
        return classId;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getUrl() {
        return url;
    }

    public String getStatus() {
        return status;
    }

    public String getMid() {
        return mid;
    }

    public String getType() {
        return type;
    }

    public String getPlanNum() {
        return planNum;
    }
}
