/*
 * Defines the contract for a group class frame that holds one student view of type T per user id.
 * Callers set its active state and refresh the whole frame or a single student. They also switch
 * each user's video and audio interaction, apply mute-all, show speech volume and pass tutor
 * monitoring data as a JSON array.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.StudentView;

import java.util.List;

import org.json.JSONArray;

public interface IGroupClassFrameView<T extends StudentView> {

    void showSpeechVolume(boolean isShow);

    View getRootView();

    void setActive(boolean active);

    boolean isActive();

    void updateView();

    void updateView(IStateListener stateListener);

    void updateStudentUI(long userId);

    void setVideoInteract(String number, boolean isOpen);

    void setAudioInteract(String number, boolean isOpen);

    void setAudioInteract(String peeruser, boolean open, boolean isInteract);

    void muteAllMode(boolean isMuteAll);

    T getStudentView(long userId);

    List<T> getAllStudentView();

    /**
     * 课堂表现监听
     */
    void onTutorMonitor(JSONArray data);
}
