/*
 * Public string constants give one shared spelling for each key that values are stored and read
 * under.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.manager;

public class ExtrasMgr {
    public static final String EXTRAS_PLAN_POSITION = "planPosition";
    public static final String EXTRAS_COURSE_STATUS = "couStatus";
    public static final String EXTRAS_PLAN_ID = "planId";
    public static final String EXTRAS_PLAN_NAME = "planName";
    /**
     * Several key strings differ from their constant names, such as "code" for course type and
     * "class" for class id. Code that reads the raw key must use the string value, not the name.
     */
    public static final String EXTRAS_COURSE_TYPE = "code";
    public static final String EXTRAS_COUNSELORID = "counselorid";
    public static final String EXTRAS_STUDENT_COURSE_ID = "stuCouId";
    public static final String EXTRAS_COURSE_ID = "courseId";
    public static final String EXTRAS_CLASS_ID = "class";
    public static final String EXTRAS_STUDENT_ID = "stuId";
    public static final String EXTRAS_JUMP_ACTION = "jumpAction";
    public static final String EXTRAS_SUBJECT_ID = "subjectId";
    public static final String EXTRAS_PLAN_DETAIL_TITLE = "planDetailTitle";
    public static final String EXTRAS_STRESS_ID = "stressId";

}
