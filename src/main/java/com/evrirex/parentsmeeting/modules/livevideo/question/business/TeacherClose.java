/*
 * Getter and setter for whether the teacher closed the web view.
 */
package com.evrirex.parentsmeeting.modules.livevideo.question.business;

/**
 * 老师主动关闭
 */
public interface TeacherClose {
    boolean isWebViewCloseByTeacher();

    void setWebViewCloseByTeacher(boolean webViewCloseByTeacher);
}
