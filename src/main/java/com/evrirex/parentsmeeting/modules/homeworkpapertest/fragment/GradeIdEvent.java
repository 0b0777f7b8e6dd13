/*
 * Immutable event carrying one grade id string, read back through its single getter.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.fragment;

/**
 * 作业信息里取得的年级 id
 */
public class GradeIdEvent {
    private final String gradeId;

    public GradeIdEvent(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeId() {
        return gradeId;
    }
}
