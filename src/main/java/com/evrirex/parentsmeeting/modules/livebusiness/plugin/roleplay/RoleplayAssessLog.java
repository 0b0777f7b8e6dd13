/*
 * Writes the roleplay interaction's log events under the event type live_roleplay. Each static
 * method builds a StableLogHashMap from an action name and the interaction id, adds a step number
 * and a stable flag of 1, and passes the map's data to the given DLLogger. start, roleplayReceive,
 * loaded and end log through log2SnoClick, while show, receive and closeShow log through
 * log2SnoPv.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * 角色扮演日志表
 */
public class RoleplayAssessLog {
    public static final String EVENTTYPE = "live_roleplay";

    /**
     * 弹题（100.1）
     */
    public static void start(DLLogger dlLogger, String interactID, String signalType) {
        StableLogHashMap logHashMap = new StableLogHashMap("start").addInteractionId(interactID);
        logHashMap.addSno("100.1").addStable("1");
        // signalType is stored as given, so a null from the caller goes into the map unchanged.
        logHashMap.put("signalType", signalType);
        dlLogger.log2SnoClick(EVENTTYPE, logHashMap.getData());
    }

    /**
     * 收到题目（2.1）
     */
    public static void roleplayReceive(DLLogger dlLogger, int isPlayBack, String interactID, String reqTime, boolean isLocal) {
        StableLogHashMap logHashMap = new StableLogHashMap("receive").addInteractionId(interactID);
        logHashMap.addSno("2.1").addStable("1");
        // The int becomes a string by concatenation, e.g. 1 is logged as "1".
        logHashMap.put("isPlayBack", "" + isPlayBack);
        logHashMap.put("reqTime", reqTime);
        // The boolean is logged as "1" for true and "0" for false, not as "true" or "false".
        logHashMap.put("isLocal", isLocal ? "1" : "0");
        dlLogger.log2SnoClick(EVENTTYPE, logHashMap.getData());
    }

    /**
     * 加载完成（2.3）
     */
    public static void loaded(DLLogger dlLogger, String interactID) {
        StableLogHashMap logHashMap = new StableLogHashMap("loaded").addInteractionId(interactID);
        logHashMap.addSno("2.3").addStable("1");
        dlLogger.log2SnoClick(EVENTTYPE, logHashMap.getData());
    }

    /**
     * 显示（100.2）
     */
    public static void show(DLLogger dlLogger, String interactID) {
        StableLogHashMap logHashMap = new StableLogHashMap("show").addInteractionId(interactID);
        logHashMap.addSno("100.2").addStable("1");
        dlLogger.log2SnoPv(EVENTTYPE, logHashMap.getData());
    }

    /**
     * 收到结果（100.4）
     */
    public static void receive(DLLogger dlLogger, String interactID) {
        // Shares the action name receive with roleplayReceive; only the step number 100.4 versus
        // 2.1 and the page-view logger tell them apart.
        StableLogHashMap logHashMap = new StableLogHashMap("receive").addInteractionId(interactID);
        logHashMap.addSno("100.4").addStable("1");
        dlLogger.log2SnoPv(EVENTTYPE, logHashMap.getData());
    }

    /**
     * 收题（102.1）
     */
    public static void end(DLLogger dlLogger, String interactID) {
        StableLogHashMap logHashMap = new StableLogHashMap("end").addInteractionId(interactID);
        logHashMap.addSno("102.1").addStable("1");
        dlLogger.log2SnoClick(EVENTTYPE, logHashMap.getData());
    }

    /**
     * 关闭页面（102.2）
     */
    public static void closeShow(DLLogger dlLogger, String interactID) {
        // Uses the action name show, as show() does; only the step number 102.2 versus 100.2
        // separates closing from showing.
        StableLogHashMap logHashMap = new StableLogHashMap("show").addInteractionId(interactID);
        logHashMap.addSno("102.2").addStable("1");
        dlLogger.log2SnoPv(EVENTTYPE, logHashMap.getData());
    }
}
