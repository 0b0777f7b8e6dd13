/*
 * Turns events of the multi-person video class into buried-point records sent through XrsBury. The
 * higher-level static methods read the live id from the VideoManyPeopleManger singleton, convert
 * booleans and ints to string codes, and pass them to one of the click_ or show_ helpers. Each
 * helper resolves its event key from a string resource through the application held by
 * ContextManager, then calls clickBury or showBury with the values in a fixed order. The class
 * itself keeps no state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics;

import android.content.Context;

import androidx.annotation.StringRes;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * 记录视频直播统计日志
 */
public class VideoManyPeopleStatisticsLog {

    public static void showNoPermissionDialogUI(boolean isFirst, String state) {
        // Logs only on the first showing, and only when the manager reports that the permission
        // state is not the first one for this context; otherwise the call does nothing.
        if (isFirst && !VideoManyPeopleManger.getInstance().isFirstPermissionState(getContext()))
            show_15_16_004(state);
    }

    public static void enterLiveRoomPermission(boolean showAV, boolean showAudio) {
        String liveId = VideoManyPeopleManger.getInstance().getLiveId();
        // Codes are "1" when the stream is shown and "3" when it is not, so showAV=false with
        // showAudio=true sends video "3" and audio "1".
        String audioState = "1";
        if (!showAudio)
            audioState = "3";
        String videoState = "1";
        if (!showAV)
            videoState = "3";
        show_15_16_005(videoState, audioState, liveId);
    }

    public static void clickVoiceState(Context context, boolean isOpen) {
        String liveId = VideoManyPeopleManger.getInstance().getLiveId();
        VideoManyPeopleStateController studyTeamController = ProxUtil.getProvide(context, VideoManyPeopleStateController.class);
        if (studyTeamController != null) {
            boolean studentInRoom = studyTeamController.isMyStateInRoom();
            boolean studentInRoomForTeach = studyTeamController.isAllMuteState();
            boolean studentOnLineMic = studyTeamController.isMyStateLinked();
            boolean studentOnLineAudioPermission = studyTeamController.getMyPermission();
        }
        // The event is sent whether or not a state controller is found; open maps to "1" and
        // closed to "2".
        click_15_16_003(isOpen ? "1" : "2", liveId);
    }

    public static void clickVideoState(Context context, boolean isOpen) {
        String liveId = VideoManyPeopleManger.getInstance().getLiveId();
        VideoManyPeopleStateController studyTeamController = ProxUtil.getProvide(context, VideoManyPeopleStateController.class);
        // Unlike the voice case, nothing is logged when no state controller is provided for this
        // context.
        if (studyTeamController != null) {
            boolean studentOnLineVideoPermission = studyTeamController.getMyPermission();
            boolean studentInRoom = studyTeamController.isMyStateInRoom();
            boolean studentOnLineMic = studyTeamController.isMyStateLinked();
            boolean b = false;
            // The reported state is forced to closed unless the student has permission and is
            // either in the room or linked. For example, isOpen=true with permission but neither
            // in the room nor linked still reports "2".
            if (studentOnLineVideoPermission && (studentInRoom || studentOnLineMic)) {
                b = isOpen;
            }
            LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
            // The same derived state goes to two sinks: the light-live sno log through
            // LiveAndBackDebug and the XrsBury click event.
            LightLiveSnoLog.snoClickCamera(liveAndBackDebug, b ? "1" : "2", "1");
            click_15_16_002(b ? "1" : "2", liveId);
        }
    }

    public static void onMyStageChangeStatus(String status) {
        String liveId = VideoManyPeopleManger.getInstance().getLiveId();
        show_15_16_001(status, liveId);
    }

    public static void switchClassMode(int mode) {
        String liveId = VideoManyPeopleManger.getInstance().getLiveId();
        // Ints are turned into decimal strings by concatenation, so mode 3 is sent as "3".
        show_15_16_007(mode + "", liveId);
    }

    public static void setMyOnLineState(int state) {
        String liveId = VideoManyPeopleManger.getInstance().getLiveId();
        show_15_16_006(state + "", liveId);
    }

    public static void setUserVideoState(int state, long userId) {
        String liveId = VideoManyPeopleManger.getInstance().getLiveId();
        // Argument order follows show_15_16_008: state first, then user id, then live id.
        show_15_16_008(state + "", userId + "", liveId);
    }

    public static void clickListForMyNoPermissionView() {
        String liveId = VideoManyPeopleManger.getInstance().getLiveId();
        click_15_16_009(liveId);
    }
    public static void click_15_16_002(String y, String liveId) {
        XrsBury.clickBury(getString(R.string.click_15_16_002), y, liveId);
    }

    public static void click_15_16_003(String y, String liveId) {
        XrsBury.clickBury(getString(R.string.click_15_16_003), y, liveId);
    }

    public static void click_15_16_009(String liveId) {
        XrsBury.clickBury(getString(R.string.click_15_16_009), liveId);
    }

    public static void click_15_16_014(String liveId) {
        XrsBury.clickBury(getString(R.string.click_15_16_014), liveId);
    }

    public static void click_15_16_020(String liveId, int totalSize) {
        // The total size is passed as an int here, while the show_ variants convert it with
        // String.valueOf before the call.
        XrsBury.clickBury(getString(R.string.click_15_16_020), liveId, totalSize);
    }

    public static void click_15_16_022(String liveId, int totalSize) {
        XrsBury.clickBury(getString(R.string.click_15_16_022), liveId, totalSize);
    }

    public static void show_15_16_004(String y) {
        XrsBury.showBury(getString(R.string.show_15_16_004), y);
    }

    public static void show_15_16_005(String videoState, String audioState, String liveId) {
        XrsBury.showBury(getString(R.string.show_15_16_005), videoState, audioState, liveId);
    }

    public static void show_15_16_006(String y, String liveId) {
        XrsBury.showBury(getString(R.string.show_15_16_006), y, liveId);
    }

    public static void show_15_16_007(String y, String liveId) {
        XrsBury.showBury(getString(R.string.show_15_16_007), y, liveId);
    }

    public static void show_15_16_008(String v, String y, String liveId) {
        XrsBury.showBury(getString(R.string.show_15_16_008), v, y, liveId);
    }

    public static void show_15_16_010(String liveId) {
        XrsBury.showBury(getString(R.string.show_15_16_010), liveId);
    }

    public static void show_15_16_011(String liveId) {
        XrsBury.showBury(getString(R.string.show_15_16_011), liveId);
    }

    public static void show_15_16_012(String liveId) {
        XrsBury.showBury(getString(R.string.show_15_16_012), liveId);
    }

    public static void show_15_16_013(String liveId) {
        XrsBury.showBury(getString(R.string.show_15_16_013), liveId);
    }

    public static void show_15_16_015(String liveId, int totalSize) {
        XrsBury.showBury(getString(R.string.show_15_16_015), liveId, String.valueOf(totalSize));
    }

    public static void show_15_16_019(String liveId, int totalSize) {
        XrsBury.showBury(getString(R.string.show_15_16_019), liveId, String.valueOf(totalSize));
    }

    public static void show_15_16_021(String liveId, int totalSize) {
        XrsBury.showBury(getString(R.string.show_15_16_021), liveId, String.valueOf(totalSize));
    }

    public static void show_15_16_001(String v1, String liveId) {
        // Parameter order is swapped relative to the other helpers: the live id goes before the
        // status value.
        XrsBury.showBury(getString(R.string.show_15_16_001), liveId, v1);
    }

    /**
     * All event keys are read from string resources of the application returned by ContextManager,
     * so no caller-supplied context is needed.
     */
    public static String getString(@StringRes int id) {
        return ContextManager.getApplication().getString(id);
    }

    /**
     * Used by showNoPermissionDialogUI to query the manager's permission state with the
     * application context.
     */
    public static Context getContext() {
        return ContextManager.getApplication();
    }

}
