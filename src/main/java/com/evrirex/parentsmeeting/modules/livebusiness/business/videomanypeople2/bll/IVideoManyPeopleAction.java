/*
 * Declares the commands a multi-person video call component accepts: starting and stopping the
 * call, picking a student layout, updating the hand count, reacting to the teacher leaving or a
 * mode change, and following host lifecycle events.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.entity.StudentEntity;

import java.util.List;

public interface IVideoManyPeopleAction {

    void videoCallOff(String vendorType);

    void videoCallOn(String roomId, String vendorType, int role, String token);

    void videoCallChoose(int layoutIndex, List<StudentEntity> studentList, boolean isFromTeacher);

    void videoCallHandNum(int number);

    void teacherQuit();

    void onModeChange(String mode, String subMode, boolean isEffect);

    void destroy();

    void onResume();

    void onPause();

    void onVisitorLogin();
}
