/*
 * Describes one entry in a course's operation menu. code says which operation it is, status
 * whether it can be used, msg the text shown in the unusable case, and action what it triggers.
 * The isOp…, isHideCourse, isCustomerService and isTotalAdjustCourse methods each compare code
 * with one of the nine constants, and isStatusEnable checks status.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

/**
 * 课程的操作菜单项
 */
public class OpFunctionEntity {

    /** 菜单项的 code */
    public static final int CODE_DOWNLOAD = 1;
    /**
     * Codes run from 1 to 9 with one predicate each; a code of 0, the value when none was set,
     * matches no predicate.
     */
    public static final int CODE_ADJUST_COURSE = 2;
    public static final int CODE_CHANGE_PLAN = 3;
    public static final int CODE_CROSS_COURSE = 4;
    public static final int CODE_STUDY_RESOURCE = 5;
    public static final int CODE_COURSE_INTRODUCE = 6;
    public static final int CODE_HIDE_COURSE = 7;
    public static final int CODE_CUSTOMER_SERVICE = 8;
    public static final int CODE_TOTAL_ADJUST_COURSE = 9;

    private int code;
    private String name;
    private int status;
    private String msg;
    private Action action;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    /** status 1 可点，其他不可点（点击只提示 msg） */
    public boolean isStatusEnable() {
        // Only exactly 1 passes: status 0, the value when the server sends none, gives false, as
        // do 2 and -1.
        return status == 1;
    }

    public boolean isOpDownload() {
        return code == CODE_DOWNLOAD;
    }

    public boolean isOpAdjustCourse() {
        return code == CODE_ADJUST_COURSE;
    }

    public boolean isOpChangePlan() {
        return code == CODE_CHANGE_PLAN;
    }

    public boolean isOpCrossCourse() {
        return code == CODE_CROSS_COURSE;
    }

    public boolean isOpStudyResource() {
        return code == CODE_STUDY_RESOURCE;
    }

    public boolean isOpCourseIntroduce() {
        return code == CODE_COURSE_INTRODUCE;
    }

    public boolean isHideCourse() {
        return code == CODE_HIDE_COURSE;
    }

    public boolean isCustomerService() {
        return code == CODE_CUSTOMER_SERVICE;
    }

    /**
     * A new code needs both a constant and a predicate like these; an unknown code simply makes
     * every predicate false.
     */
    public boolean isTotalAdjustCourse() {
        return code == CODE_TOTAL_ADJUST_COURSE;
    }
}
