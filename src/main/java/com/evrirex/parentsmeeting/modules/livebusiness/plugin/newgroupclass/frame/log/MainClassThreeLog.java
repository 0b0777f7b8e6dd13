/*
 * Each static method returns at once if the logger is null. Otherwise it builds a StableLogHashMap
 * named after the event, sets ex from its argument and sends it as a click under event_type. The
 * methods share no state apart from that constant, so they can be called in any order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * Tracking events for the student live room. Every event uses sno 199 and stable 2, so only the
 * event name tells them apart.
 */
public class MainClassThreeLog {

    /**
     * Used by all six methods, so changing it moves every event here to another type.
     */
    private static final String event_type = "student_liveroom";


    public static void logMuteAudio(ILiveLogger liveAndBackDebug, boolean mute) {
        // The null check lets callers pass a missing logger; the event is then dropped without any
        // error.
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("muteaudio");
        // The mute state goes out as ex "Y" or "N".
        logHashMap.addSno("199").addStable("2").addEx(mute ? "Y" : "N");
        liveAndBackDebug.log2SnoClick(event_type, logHashMap.getData());
    }


    public static void logMuteVideo(ILiveLogger liveAndBackDebug, boolean mute) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("mutevideo");
        // Uses the same mapping as logMuteAudio: true gives "Y" and false gives "N".
        logHashMap.addSno("199").addStable("2").addEx(mute ? "Y" : "N");
        liveAndBackDebug.log2SnoClick(event_type, logHashMap.getData());
    }

    public static void logSwitchChannel(ILiveLogger liveAndBackDebug, String switchType) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("switchChannel");
        // switchType is passed through unchanged as ex.
        logHashMap.addSno("199").addStable("2").addEx(switchType);
        liveAndBackDebug.log2SnoClick(event_type, logHashMap.getData());
    }

    /**
     * The flag marks failure, so a failed permission is sent as ex "Y".
     */
    public static void logVideoPermission(ILiveLogger liveAndBackDebug, boolean fail) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("videoPermission");
        logHashMap.addSno("199").addStable("2").addEx(fail ? "Y" : "N");
        liveAndBackDebug.log2SnoClick(event_type, logHashMap.getData());
    }

    public static void logAudioPermission(ILiveLogger liveAndBackDebug, boolean fail) {
        if (liveAndBackDebug == null) {
            return;
        }
        // As in logVideoPermission, true here means the permission failed and is sent as "Y".
        StableLogHashMap logHashMap = new StableLogHashMap("audioPermission");
        logHashMap.addSno("199").addStable("2").addEx(fail ? "Y" : "N");
        liveAndBackDebug.log2SnoClick(event_type, logHashMap.getData());
    }

    public static void logFluencyMode(ILiveLogger liveAndBackDebug, String mode) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("fluencyMode");
        // The mode string goes to addEx unchanged, just as switchType does in logSwitchChannel.
        logHashMap.addSno("199").addStable("2").addEx(mode);
        liveAndBackDebug.log2SnoClick(event_type, logHashMap.getData());
    }
}
