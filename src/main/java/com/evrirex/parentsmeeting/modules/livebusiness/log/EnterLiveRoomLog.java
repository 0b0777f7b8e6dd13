/*
 * Static helpers that report each stage of entering a live room. Each one builds a
 * StableLogHashMap named after its stage and adds memory use, stable "2", sno "100.1", a user_time
 * and the ex value. It then sends the data through umsAgentDebugSys under one shared event type.
 * Any exception is caught and printed, so reporting does not throw into the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.log;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class EnterLiveRoomLog {

    private static final String TAG = "enter_liveroom";
    /**
     * Every record from this class goes out under this one event type; the name given to
     * StableLogHashMap tells the stages apart.
     */
    private static final String EVENTTYPE = "enter_liveroom";


    public static void enterLiveRoom(LiveAndBackDebug liveAndBackDebug) {
        try {
            // This stage takes no start time: user_time is a fixed "0" and ex a fixed "1".
            StableLogHashMap map = new StableLogHashMap("enterLive").addUseMemMb();
            map.addStable("2").addSno("100.1");
            map.put("user_time", "0");
            map.addEx("1");
            liveAndBackDebug.umsAgentDebugSys(EVENTTYPE, map.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void enterLiveRoomInitLive(LiveAndBackDebug liveAndBackDebug, String ex, long startTime) {
        try {
            StableLogHashMap map = new StableLogHashMap("initLive").addUseMemMb();
            map.addStable("2").addSno("100.1");
            // Elapsed milliseconds from startTime through getUserTime; a start 850 ms ago gives
            // "850".
            map.put("user_time", getUserTime(startTime) + "");
            map.addEx(ex);
            liveAndBackDebug.umsAgentDebugSys(EVENTTYPE, map.getData());
            XesLog.dt(TAG, "initLive");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void enterLiveRoomPlayer(LiveAndBackDebug liveAndBackDebug, String ex, String playType, int code, String msg, long startTime) {
        try {
            StableLogHashMap map = new StableLogHashMap("player").addUseMemMb();
            map.addStable("2").addSno("100.1");
            // Unlike the init, module, irc and success stages, startTime is put as passed, with no
            // subtraction; enterLiveRoomPlayThread does the same.
            map.put("user_time", startTime + "");
            map.put("playtype", playType);
            // The int code is sent as its decimal string alongside the free-text msg.
            map.put("code", code + "");
            map.put("msg", msg);
            map.addEx(ex);
            liveAndBackDebug.umsAgentDebugSys(EVENTTYPE, map.getData());
            XesLog.dt(TAG, "player ex=" + ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enterLiveRoomPlayThread(LiveAndBackDebug liveAndBackDebug, String ex, String playType, long startTime) {
        try {
            StableLogHashMap map = new StableLogHashMap("player_thread").addUseMemMb();
            map.addStable("2").addSno("100.1");
            map.put("user_time", startTime + "");
            map.put("playtype", playType);
            map.addEx(ex);
            liveAndBackDebug.umsAgentDebugSys(EVENTTYPE, map.getData());
            XesLog.dt(TAG, "player_thread ex=" + ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enterLiveRoomInitModule(LiveAndBackDebug liveAndBackDebug, String ex, int code, String msg, long startTime) {
        try {
            StableLogHashMap map = new StableLogHashMap("initModule").addUseMemMb();
            map.addStable("2").addSno("100.1");
            map.put("user_time", getUserTime(startTime) + "");
            map.put("code", code + "");
            map.put("msg", msg);
            map.addEx(ex);
            liveAndBackDebug.umsAgentDebugSys(EVENTTYPE, map.getData());
            XesLog.dt(TAG, "initModule ex=" + ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void enterLiveRoomIrc(LiveAndBackDebug liveAndBackDebug, String ex, int code, String msg, long startTime) {
        try {
            StableLogHashMap map = new StableLogHashMap("irc").addUseMemMb();
            map.addStable("2").addSno("100.1");
            map.put("user_time", getUserTime(startTime) + "");
            map.put("code", code + "");
            map.put("msg", msg);
            map.addEx(ex);
            liveAndBackDebug.umsAgentDebugSys(EVENTTYPE, map.getData());
            XesLog.dt(TAG, "irc ex=" + ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enterLiveRoomSuccess(LiveAndBackDebug liveAndBackDebug, String ex, String playType, String irc, String initModule, String player, int isUserBack, long startTime) {
        try {
            // A single record carries the result string of each stage (irc, initModule, player),
            // with isuserback as the int's decimal string.
            StableLogHashMap map = new StableLogHashMap("playSuccess").addUseMemMb();
            map.addStable("2").addSno("100.1");
            map.put("user_time", getUserTime(startTime) + "");
            map.put("playtype", playType);
            map.put("irc", irc);
            map.put("initModule", initModule);
            map.put("player", player);
            map.put("isuserback", String.valueOf(isUserBack));
            map.addEx(ex);
            liveAndBackDebug.umsAgentDebugSys(EVENTTYPE, map.getData());
            XesLog.dt(TAG, "playSuccess ex=" + ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enterLiveRoomAllSuccess(LiveAndBackDebug liveAndBackDebug, String ex, String playType, String irc, String initModule, String player, int isUserBack, long startTime) {
        try {
            // Same fields as enterLiveRoomSuccess; only the stage name differs.
            StableLogHashMap map = new StableLogHashMap("playSuccessAll").addUseMemMb();
            map.addStable("2").addSno("100.1");
            map.put("user_time", getUserTime(startTime) + "");
            map.put("playtype", playType);
            map.put("irc", irc);
            map.put("initModule", initModule);
            map.put("player", player);
            map.put("isuserback", String.valueOf(isUserBack));
            map.addEx(ex);
            liveAndBackDebug.umsAgentDebugSys(EVENTTYPE, map.getData());
            XesLog.dt(TAG, "playSuccessAll ex=" + ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getUserTime(long startTime) {
        // Plain wall-clock difference in milliseconds. A startTime of 0 returns the whole current
        // epoch time, and a startTime in the future gives a negative value.
        long cureentTime = System.currentTimeMillis();
        return cureentTime - startTime;
    }

}
