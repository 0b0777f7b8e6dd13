/*
 * Callback fired once, when the teacher's IRC nickname is first set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

public interface TeacherStateListener {

    void onTeacherNickNameInit(String nickName);

}
