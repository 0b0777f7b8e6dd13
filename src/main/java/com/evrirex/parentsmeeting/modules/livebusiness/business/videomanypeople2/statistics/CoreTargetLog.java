/*
 * Sends study-room technology-target log events under one fixed event type, through static methods
 * that each take the LiveAndBackDebug to send with. Each method builds a fresh StableLogHashMap of
 * kind "interact". It tags the map with its own sno and stable "1", fills a fixed set of keys, and
 * passes it to umsAgentDebugInter. The sno values fall into three families: 100 and 100.1–100.4
 * carry only the plan and the student, while 101.x and 102.x also carry the interaction id and the
 * connection mode. No state is kept between calls, so the methods can be called in any order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * The class has no instance state and every method is static. ums must be non-null, because no
 * method checks it before calling umsAgentDebugInter.
 */
public class CoreTargetLog {
    /**
     * Every umsAgentDebugInter call here passes this as its first argument, so all sno values in
     * this class are reported under this one name.
     */
    private static final String EVENT_TYPE = "study_room_technology_target";

    /**
     * 100
     *
     * @param ums
     */
    public static void sno100(LiveAndBackDebug ums) {
        // sno 100 is the only entry that sends no planId; besides the sno and stable fields, its
        // map carries just stuId.
        StableLogHashMap paramsMap1 = new StableLogHashMap("interact");
        paramsMap1.addSno("100").addStable("1");
        // stuId is taken from Util.getMyUid() at call time rather than from a parameter, so it
        // holds whatever that returns when the event fires.
        paramsMap1.put("stuId", Util.getMyUid());
        ums.umsAgentDebugInter(EVENT_TYPE, paramsMap1);
    }

    /**
     * 100.1
     *
     * @param ums
     * @param liveId
     */
    public static void sno100_1(LiveAndBackDebug ums, String liveId) {
        // The 100.1–100.4 methods differ only in the sno string; each adds planId from liveId
        // before stuId.
        StableLogHashMap paramsMap1 = new StableLogHashMap("interact");
        paramsMap1.addSno("100.1").addStable("1");
        // liveId is handed to put as is under the key planId, with no check here for null or empty
        // values.
        paramsMap1.put("planId", liveId);
        paramsMap1.put("stuId", Util.getMyUid());
        ums.umsAgentDebugInter(EVENT_TYPE, paramsMap1);
    }

    /**
     * 100.2
     *
     * @param ums
     * @param liveId
     */
    public static void sno100_2(LiveAndBackDebug ums, String liveId) {
        StableLogHashMap paramsMap1 = new StableLogHashMap("interact");
        paramsMap1.addSno("100.2").addStable("1");
        paramsMap1.put("planId", liveId);
        paramsMap1.put("stuId", Util.getMyUid());
        ums.umsAgentDebugInter(EVENT_TYPE, paramsMap1);
    }

    /**
     * 100.3
     *
     * @param ums
     * @param liveId
     */
    public static void sno100_3(LiveAndBackDebug ums, String liveId) {
        StableLogHashMap paramsMap1 = new StableLogHashMap("interact");
        paramsMap1.addSno("100.3").addStable("1");
        paramsMap1.put("planId", liveId);
        paramsMap1.put("stuId", Util.getMyUid());
        ums.umsAgentDebugInter(EVENT_TYPE, paramsMap1);
    }

    /**
     * 100.4
     *
     * @param ums
     * @param liveId
     */
    public static void sno100_4(LiveAndBackDebug ums, String liveId) {
        StableLogHashMap paramsMap1 = new StableLogHashMap("interact");
        paramsMap1.addSno("100.4").addStable("1");
        paramsMap1.put("planId", liveId);
        paramsMap1.put("stuId", Util.getMyUid());
        ums.umsAgentDebugInter(EVENT_TYPE, paramsMap1);
    }

    /**
     * 101
     *
     * @param ums       埋点 debug
     * @param liveId    直播ID
     * @param videoMode 连接类型
     * @param interId   交互ID
     */
    public static void sno101(LiveAndBackDebug ums, String liveId, int videoMode, String interId) {
        // From sno 101 on, each map carries four keys besides sno and stable: planId, stuId,
        // interactId and videoMode.
        StableLogHashMap paramsMap1 = new StableLogHashMap("interact");
        paramsMap1.addSno("101").addStable("1");
        paramsMap1.put("planId", liveId);
        paramsMap1.put("stuId", Util.getMyUid());
        // The parameter interId is logged under the key interactId, not interId.
        paramsMap1.put("interactId", interId);
        // videoMode is an int, so String.valueOf turns it into decimal text; for example 2 is
        // logged as "2" and -1 as "-1".
        paramsMap1.put("videoMode", String.valueOf(videoMode));
        ums.umsAgentDebugInter(EVENT_TYPE, paramsMap1);
    }

    /**
     * 101.1
     *
     * @param ums
     * @param liveId
     * @param videoMode 连接类型
     * @param interId   交互ID
     */
    public static void sno101_1(LiveAndBackDebug ums, String liveId, int videoMode, String interId) {
        // 101.1 through 101.5 share the body of sno101 and differ only in the sno string.
        StableLogHashMap paramsMap1 = new StableLogHashMap("interact");
        paramsMap1.addSno("101.1").addStable("1");
        paramsMap1.put("planId", liveId);
        paramsMap1.put("stuId", Util.getMyUid());
        paramsMap1.put("interactId", interId);
        paramsMap1.put("videoMode", String.valueOf(videoMode));
        ums.umsAgentDebugInter(EVENT_TYPE, paramsMap1);
    }

    /**
     * 101.2
     *
     * @param ums
     * @param liveId
     * @param videoMode 连接类型
     * @param interId   交互ID
     */
    public static void sno101_2(LiveAndBackDebug ums, String liveId, int videoMode, String interId) {
        StableLogHashMap paramsMap1 = new StableLogHashMap("interact");
        paramsMap1.addSno("101.2").addStable("1");
        paramsMap1.put("planId", liveId);
        paramsMap1.put("stuId", Util.getMyUid());
        paramsMap1.put("interactId", interId);
        paramsMap1.put("videoMode", String.valueOf(videoMode));
        ums.umsAgentDebugInter(EVENT_TYPE, paramsMap1);
    }

    /**
     * 101.3
     *
     * @param ums
     * @param liveId
     * @param videoMode 连接类型
     * @param interId   交互ID
     */
    public static void sno101_3(LiveAndBackDebug ums, String liveId, int videoMode, String interId) {
        StableLogHashMap paramsMap1 = new StableLogHashMap("interact");
        paramsMap1.addSno("101.3").addStable("1");
        paramsMap1.put("planId", liveId);
        paramsMap1.put("stuId", Util.getMyUid());
        paramsMap1.put("interactId", interId);
        paramsMap1.put("videoMode", String.valueOf(videoMode));
        ums.umsAgentDebugInter(EVENT_TYPE, paramsMap1);
    }

    /**
     * 101.4
     *
     * @param ums
     * @param liveId
     * @param videoMode 连接类型
     * @param interId   交互ID
     */
    public static void sno101_4(LiveAndBackDebug ums, String liveId, int videoMode, String interId) {
        StableLogHashMap paramsMap1 = new StableLogHashMap("interact");
        paramsMap1.addSno("101.4").addStable("1");
        paramsMap1.put("planId", liveId);
        paramsMap1.put("stuId", Util.getMyUid());
        paramsMap1.put("interactId", interId);
        paramsMap1.put("videoMode", String.valueOf(videoMode));
        ums.umsAgentDebugInter(EVENT_TYPE, paramsMap1);
    }

    /**
     * 101.5
     *
     * @param ums
     * @param liveId
     * @param videoMode 连接类型
     * @param interId   交互ID
     */
    public static void sno101_5(LiveAndBackDebug ums, String liveId, int videoMode, String interId) {
        StableLogHashMap paramsMap1 = new StableLogHashMap("interact");
        paramsMap1.addSno("101.5").addStable("1");
        paramsMap1.put("planId", liveId);
        paramsMap1.put("stuId", Util.getMyUid());
        paramsMap1.put("interactId", interId);
        paramsMap1.put("videoMode", String.valueOf(videoMode));
        ums.umsAgentDebugInter(EVENT_TYPE, paramsMap1);
    }

    /**
     * 102
     *
     * @param ums
     * @param liveId    直播id
     * @param videoMode 连接类型
     * @param interId   交互id
     */
    public static void sno102(LiveAndBackDebug ums, String liveId, int videoMode, String interId) {
        // The 102 family repeats the 101 layout key for key, so only the sno tells the two
        // families apart in the logged map.
        StableLogHashMap paramsMap1 = new StableLogHashMap("interact");
        paramsMap1.addSno("102").addStable("1");
        paramsMap1.put("planId", liveId);
        paramsMap1.put("stuId", Util.getMyUid());
        paramsMap1.put("interactId", interId);
        paramsMap1.put("videoMode", String.valueOf(videoMode));
        ums.umsAgentDebugInter(EVENT_TYPE, paramsMap1);
    }

    /**
     * 102.1
     *
     * @param ums
     * @param liveId
     * @param videoMode 连接类型
     * @param interId   交互ID
     */
    public static void sno102_1(LiveAndBackDebug ums, String liveId, int videoMode, String interId) {
        StableLogHashMap paramsMap1 = new StableLogHashMap("interact");
        paramsMap1.addSno("102.1").addStable("1");
        paramsMap1.put("planId", liveId);
        paramsMap1.put("stuId", Util.getMyUid());
        paramsMap1.put("interactId", interId);
        paramsMap1.put("videoMode", String.valueOf(videoMode));
        ums.umsAgentDebugInter(EVENT_TYPE, paramsMap1);
    }

    /**
     * 102.2
     *
     * @param ums
     * @param liveId
     * @param videoMode 连接类型
     * @param interId   交互ID
     */
    public static void sno102_2(LiveAndBackDebug ums, String liveId, int videoMode, String interId) {
        StableLogHashMap paramsMap1 = new StableLogHashMap("interact");
        paramsMap1.addSno("102.2").addStable("1");
        paramsMap1.put("planId", liveId);
        paramsMap1.put("stuId", Util.getMyUid());
        paramsMap1.put("interactId", interId);
        paramsMap1.put("videoMode", String.valueOf(videoMode));
        ums.umsAgentDebugInter(EVENT_TYPE, paramsMap1);
    }

    /**
     * 102.3
     *
     * @param ums
     * @param liveId
     * @param videoMode 连接类型
     * @param interId   交互ID
     */
    public static void sno102_3(LiveAndBackDebug ums, String liveId, int videoMode, String interId) {
        // This is the last entry of the 102 family. Nothing here catches exceptions, so any
        // exception thrown by umsAgentDebugInter propagates to the caller.
        StableLogHashMap paramsMap1 = new StableLogHashMap("interact");
        paramsMap1.addSno("102.3").addStable("1");
        paramsMap1.put("planId", liveId);
        paramsMap1.put("stuId", Util.getMyUid());
        paramsMap1.put("interactId", interId);
        paramsMap1.put("videoMode", String.valueOf(videoMode));
        ums.umsAgentDebugInter(EVENT_TYPE, paramsMap1);
    }
}
