/*
 * Records click events under the student_tutorial event type through the room's logger. Each
 * method builds a StableLogHashMap named by a description, tags it with its own sno and a stable
 * value of "1", and passes the map's data to log2SnoClick; a null logger makes every method do
 * nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class StudentTutorialLog {

    private static String event_type = "student_tutorial";

    /**
     * The caller's desc becomes the map's name, so the same sno can be logged under many names.
     */
    public static void sno100_1(ILiveLogger liveAndBackDebug, String desc) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap(desc);
            logHashMap.addSno("100.1");
            logHashMap.addStable("1");
            liveAndBackDebug.log2SnoClick(event_type, logHashMap.getData());
        }
    }

    /**
     * Same as sno100_1 but tagged 100.2.
     */
    public static void sno100_2(ILiveLogger liveAndBackDebug, String desc) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap(desc);
            logHashMap.addSno("100.2");
            logHashMap.addStable("1");
            liveAndBackDebug.log2SnoClick(event_type, logHashMap.getData());
        }
    }

    /**
     * The flag becomes the ex value before the sno is added: error true gives "N" and false gives
     * "Y", e.g. sno101_2(logger, false) logs ex Y under sno 101.2.
     */
    public static void sno101_2(ILiveLogger liveAndBackDebug, boolean error) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("localVideo");
            logHashMap.addEx(error ? "N" : "Y");
            logHashMap.addSno("101.2");
            logHashMap.addStable("1");
            liveAndBackDebug.log2SnoClick(event_type, logHashMap.getData());
        }
    }

    public static void sno101_3(ILiveLogger liveAndBackDebug, boolean error) {
        if (liveAndBackDebug != null) {
            // The map name here is the literal "locaAudio", so queries on this event must use that
            // exact text.
            StableLogHashMap logHashMap = new StableLogHashMap("locaAudio");
            logHashMap.addEx(error ? "N" : "Y");
            logHashMap.addSno("101.3");
            logHashMap.addStable("1");
            liveAndBackDebug.log2SnoClick(event_type, logHashMap.getData());
        }
    }

    /**
     * sno102_1, sno102_2 and sno102_5 all use the name "click", so only the sno tells these three
     * events apart.
     */
    public static void sno102_1(ILiveLogger liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("102.1");
            logHashMap.addStable("1");
            liveAndBackDebug.log2SnoClick(event_type, logHashMap.getData());
        }
    }

    public static void sno102_2(ILiveLogger liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("102.2");
            logHashMap.addStable("1");
            liveAndBackDebug.log2SnoClick(event_type, logHashMap.getData());
        }
    }

    public static void sno102_3(ILiveLogger liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            // sno102_3 and sno102_4 log under "start" and "end" names and keep no state, so each
            // call logs on its own whatever order they come in.
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addSno("102.3");
            logHashMap.addStable("1");
            liveAndBackDebug.log2SnoClick(event_type, logHashMap.getData());
        }
    }

    public static void sno102_4(ILiveLogger liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("end");
            logHashMap.addSno("102.4");
            logHashMap.addStable("1");
            liveAndBackDebug.log2SnoClick(event_type, logHashMap.getData());
        }
    }

    public static void sno102_5(ILiveLogger liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("102.5");
            logHashMap.addStable("1");
            liveAndBackDebug.log2SnoClick(event_type, logHashMap.getData());
        }
    }
}
