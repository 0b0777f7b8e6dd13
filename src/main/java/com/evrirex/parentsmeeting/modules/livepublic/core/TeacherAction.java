/*
 * Exposes two teacher strings and a check of whether a given teacher string is present.
 */
package com.evrirex.parentsmeeting.modules.livepublic.core;

/**
 * 老师当前播放消息,主讲，副讲
 *
 */

public interface TeacherAction {

    public String getmMainTeacherStr();

    public String getmCounTeacherStr();

    public boolean isPresent(String teacherStr);
}
