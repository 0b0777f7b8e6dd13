/*
 * No-op LiveStateChangeListener, so a subclass overrides only the callbacks it needs. It returns
 * true from responseCallback, so LiveStateManager delivers every callback to it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

import android.util.Pair;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;

import java.util.List;

public class SimpleLiveStateChangeListener implements LiveStateChangeListener {
    @Override
    public void onPushStreamChange(boolean isPush) {

    }

    @Override
    public void onMuteStateChange(boolean isMute, boolean isSelf) {

    }

    @Override
    public void onLinkListChange(List<StudentEntity> linkList) {

    }

    @Override
    public void onPrivateCallChange(boolean callState, List<Pair<String, String>> privateStudents, Pair<String, String> privateTeacher) {

    }

    /**
     * LiveStateManager skips most callbacks when this returns false; onVideoModeChange is
     * delivered either way.
     */
    @Override
    public boolean responseCallback() {
        return true;
    }

    @Override
    public void permissionStateChange(boolean camera, boolean mic) {

    }

    @Override
    public void onMicStateChange(boolean state) {

    }

    @Override
    public void onStageStateChange(boolean state) {

    }

    @Override
    public void onVideoModeChange(int oldMode, int newMode) {

    }
}
