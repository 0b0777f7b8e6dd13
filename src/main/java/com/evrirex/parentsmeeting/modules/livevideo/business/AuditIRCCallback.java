/*
 * IRC callback extended with student events: private messages with sender details, leaving, and
 * error codes.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface AuditIRCCallback extends IRCCallback {
    void onStudentPrivateMessage(String nickname,String time,String isLeave,String message,String userid);

    void onStudentLeave(boolean isError, String message);

    void onStudentError(String code, String errorMsg);
}
