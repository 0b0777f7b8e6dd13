package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.parentaudit;

/**
 * The student the parent sits in on: he joined, is still there, changed his state or left.
 */
public interface OnStudentEventListener {

    void onStudentJoin();

    void onStudentHeart();

    void onStatusChange(String status);

    void onStudentQuit();
}
