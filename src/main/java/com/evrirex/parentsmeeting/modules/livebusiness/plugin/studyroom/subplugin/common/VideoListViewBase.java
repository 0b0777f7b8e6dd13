/*
 * Supplies empty default hooks for the view that VideoListSubPluginBase creates and drives, so a
 * subclass overrides only the events it renders. The sub-plugin posts most of these calls to the
 * main thread, while onGetMyMedal is called directly from its event-bus observer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common;

import android.content.Context;
import android.util.Pair;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;

import java.util.List;

/**
 * SubView基类
 */

public abstract class VideoListViewBase extends BaseLivePluginView {
    public VideoListViewBase(@NonNull Context context) {
        super(context);
    }

    //连麦列表变化
    public void onLinkListChange(List<StudentEntity> linkedList) {

    }

    /**
     * Receives onStageStateChange from the sub-plugin under this lower-case name.
     */
    public void onstageStateChange(boolean inStage) {

    }

    /**
     * mdList is the pair list from onPrivateCallChange; the single md pair never arrives here.
     */
    public void onPrivateCallChange(boolean privateCalled, List<Pair<String, String>> mdList) {

    }

    public void permissionStateChange(boolean micPermission, boolean cameraPermission) {

    }

    public void onMicStateChange(boolean open) {

    }

    public void onMuteVideo(long userId, boolean mute) {

    }

    public void onMuteAudio(long userId, boolean mute) {

    }

    public void onMuteStateChange(boolean videoMute, boolean audioMute) {

    }

    public void onRTCStateChange(long userId, int state) {

    }

    public void onSurfaceViewCreated(long userId,
                                     SurfaceView surfaceView) {

    }

    public void onEnergyChange(long userId, String energy, boolean needShowAnimation) {

    }

    /**
     * Called for every volume report, so overrides run often.
     */
    public void onSpeaking(long userId, int volume) {

    }

    /**
     * Invoked without a main-thread re-post, unlike most hooks here.
     */
    public void onGetMyMedal(int myMedal) {

    }

    /**
     * Called when the block state changes, with no argument saying which way it changed.
     */
    public void refreshMySelf() {

    }

    public void onShowLottie(long userID, int count, boolean userName) {

    }

    /**
     * Called once per time-ticker tick.
     */
    public void onUpdateStudyDuration() {

    }
}
