/*
 * Bundles the identifiers and flags handed to one homework page as its parameter bundle. Callers
 * can read the class, subject and dataInfo values and set grade, status and dataInfo; the other
 * fields have no accessor in this class. isTest and imgCompression are int flags and every other
 * field is text, so an unset value reads as 0 or null respectively.
 */
package com.evrirex.parentsmeeting.modules.dispatcher;

/**
 * 作业模块的 extrakey_jsonparam：课程、场次与作业状态，dataInfo 为作业信息（SchoolworkEntity）的 JSON 字符串
 */
public class JsonParamAction {
    private String stuCouId;
    private String courseId;
    private String planId;
    private String originPlanId;
    private String classId;
    private String planName;
    private String outline;
    private String subjectId;
    private String type;
    private String catalog;
    private String termId;
    private String gradeId;
    private String from;
    private String status;
    private int isTest;
    private int imgCompression;
    private String dataInfo;

    public String getClassId() {
        return classId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(String dataInfo) {
        this.dataInfo = dataInfo;
    }
}
