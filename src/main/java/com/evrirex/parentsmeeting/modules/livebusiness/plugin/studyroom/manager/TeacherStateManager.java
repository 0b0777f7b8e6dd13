/*
 * A process-wide singleton that owns the single TeacherState and a listener list guarded by
 * synchronizing on the list. Callers read and write the room flag and SurfaceView directly on the
 * object that getTeacherState returns. The IRC nickname goes through setTeacherIRCNickName
 * instead, which accepts only the first non-null value and tells listeners before storing it.
 * Unlike the student manager, it runs everything on the calling thread without a scheduler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.List;

public class TeacherStateManager {

    private final TeacherState teacherState;
    private final List<TeacherStateListener> mListeners;

    private TeacherStateManager() {
        teacherState = new TeacherState();
        mListeners = new LinkedList<>();
    }

    public static TeacherStateManager get() {
        return TeacherStateManagerHolder.sInstance;
    }

    public void registerTeacherStateListener(TeacherStateListener listener) {
        synchronized (mListeners) {
            // Duplicates are skipped, so each listener is told once.
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void unregisterTeacherStateListener(TeacherStateListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    @NonNull
    public TeacherState getTeacherState() {
        return teacherState;
    }

    public void setTeacherIRCNickName(String nickName) {
        String teacherIRCNickName = getTeacherIRCNickName();

        // Only the first non-null name is kept: setting "A" and then "B" leaves "A", and a null
        // argument never counts as a first value.
        if (null == teacherIRCNickName && null != nickName) {

            // Listeners are called before the field is written, so getTeacherIRCNickName still
            // returns null inside the callback.
            notifyTeacherNickNameInit(nickName);
            teacherState.setIrcNickName(nickName);
        }
    }

    public String getTeacherIRCNickName() {
        return teacherState.getIrcNickName();
    }

    private void notifyTeacherNickNameInit(String nickName) {
        synchronized (mListeners) {
            for (TeacherStateListener listener: mListeners) {
                listener.onTeacherNickNameInit(nickName);
            }
        }
    }

    /**
     * The holder class is initialized on the first call to get(), and JVM class initialization
     * guarantees that only one instance is ever built.
     */
    private static class TeacherStateManagerHolder {
        private static final TeacherStateManager sInstance = new TeacherStateManager();
    }
}
