/*
 * Queries teacher presence by id or by role, and returns strings for the main and coach teachers.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

public interface TeacherAction {
    /**
     * 检查Teacher是否在线
     */
    public boolean isPresent(String teacherId);


    boolean mainTeacherIsOnline();

    boolean coachTeacherIsOnline();

    String getmMainTeacherStr();

    String getmCounTeacherStr();
}
