/*
 * Writes seek-bar lock diagnostics and replay timing anomalies for live playback replay. The first
 * three methods send free-text debug lines under one tag. The last two build key/value maps and
 * send them on the "liveback_timeerror" event. Every method catches any Exception the logger
 * throws, so a logging failure does not reach the caller, and a null logger means nothing is
 * logged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.lock;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

import java.util.HashMap;
import java.util.Map;

public class LockMediaControlLog {

    private static final String LOG_TAG = "LockMediaControlLog";
    /**
     * The time-error report and the skip report share this event name; receivers separate them by
     * the "method" entry in the map.
     */
    private static final String LIVE_BACK_TIME_ERROR_ = "liveback_timeerror";


    public static void initSeek(DLLoggerToDebug loggerToDebug, boolean lockSeekBar, long playEndTimeLeftTime, String planId) {
        if (null != loggerToDebug) {
            try {
                // Only the locked branch includes leftTime and planId. The unlocked message is a
                // fixed string, so the plan cannot be traced from it.
                loggerToDebug.d(LOG_TAG,
                        lockSeekBar ? "init seek bar need lock" + " leftTime = " + playEndTimeLeftTime + " planId = " + planId : "init seek bar don,t need lock ");
            } catch (Exception e) {
            }
        }
    }

    /**
     * This is called when the class mode switches, and it logs the new lock state and the
     * indicator flag together with planId, so one line shows both sides of the switch.
     */
    public static void switchLockOrUnLockSeekbar(DLLoggerToDebug loggerToDebug, boolean lockSeekBar, boolean media_class_STATUS_indicator, String planId) {
        if (null != loggerToDebug) {
            try {
                loggerToDebug.d(LOG_TAG, " switch classMode , lock SeekBar = " + lockSeekBar + " isMainClass = " + media_class_STATUS_indicator + " planId = " + planId);
            } catch (Exception e) {
            }
        }
    }

    public static void unLockSeekbarByPlay(DLLoggerToDebug loggerToDebug, String planId) {
        if (null != loggerToDebug) {
            try {
                loggerToDebug.d(LOG_TAG, " play complete and unlock  seekbar  planId = " + planId);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 回看播放时间异常日志
     */
    public static void liveBackTimeError(DLLogger logger, long currentPlayPosition,long playEndTimeLeftTime, long duration, long unLockedProgress) {
        // The null check comes before any map is built, so with no logger this method does no work
        // at all.
        if (logger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("error");
                // The chained calls add fixed stable and sno values plus current memory use before
                // the timing fields are put in.
                stableLogHashMap.addStable("1").addSno("120").addUseMemMb();
                stableLogHashMap.put("method", "liveBackTimeError");
                stableLogHashMap.put("leftTime", playEndTimeLeftTime + "");
                stableLogHashMap.put("curPos", currentPlayPosition + "");
                stableLogHashMap.put("unLockedProgress", unLockedProgress + "");
                stableLogHashMap.put("duration", duration + "");
                // The same map is sent to two channels, log2Huatuo and then log2SnoClick. If the
                // first throws, the catch skips the second.
                logger.log2Huatuo(LIVE_BACK_TIME_ERROR_, stableLogHashMap.getData());
                logger.log2SnoClick(LIVE_BACK_TIME_ERROR_, stableLogHashMap.getData());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unlike liveBackTimeError, this builds the map before checking the logger, sends only to
     * log2Huatuo, and prints any caught exception instead of dropping it silently.
     */
    public static void liveBackPlaySkip(DLLogger logger, long positionToPlay,long unLockedProgress, long playEndTimeLeftTime, long duration) {
        try {
            Map<String, String> data = new HashMap<>();
            data.put("method", "liveBackPlaySkip");
            // The target position is stored under "curPos", the same key liveBackTimeError uses
            // for the current position, so both reports can be read the same way.
            data.put("curPos", String.valueOf(positionToPlay));
            data.put("unLockedProgress", String.valueOf(unLockedProgress));
            data.put("leftTime", String.valueOf(playEndTimeLeftTime));
            data.put("duration", String.valueOf(duration));
            if (logger != null) {
                logger.log2Huatuo(LIVE_BACK_TIME_ERROR_, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final int TYPE_STATE_INIT = 12;
    public static final int TYPE_STATE_SWITCH = 13;
    public static final int TYPE_STATE_LOCK = 14;
}
