/*
 * Records the mark feature's click events for the live classroom as stable log entries. Each
 * public static method builds a StableLogHashMap from a fixed logcode, tags it with a log type, an
 * sno and memory use, adds any caller values, and hands the map's data to DLLogger.log2SnoClick.
 * Most events go under the shared student_liveroom event type, and the two list-entry methods use
 * their own event types. The class holds no state, so the methods can be called in any order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log;

import android.text.TextUtils;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/***
 * 打点日志汇总
 * logcode：
 *      mark：发起打点
 *      knowledgesign_modular：知识标签功能
 *      chooseMarker：选中某一打点记录
 *      deleteMarker：删除某一打点记录
 *      knowledgesign_card
 *      knowledgesign_add
 *      studentmark：学生打点列表页
 *      teachermark：教师打点列表页
 */
public class MarkLog {

    /**
     * Event type shared by every method except clickMarkListEnter and clickMarkPoint, which use
     * the constants declared further down.
     */
    private static final String EVENT_TYPE = "student_liveroom";

    //点击发起打点
    public static void mark(DLLogger logger) {
        // Any exception, including a NullPointerException from a null logger, is caught and
        // printed here, so a logging failure never reaches the calling UI code; the same guard
        // wraps every method below.
        try {
            //event_type = student_liveroom
            //logcode = mark
            //logtype = 2
            //sno = 199
            StableLogHashMap logHashMap = new StableLogHashMap("mark");
            // The chained builder calls write the values listed in the note above (logtype 2 and
            // sno 199) and then the memory figure, in that order, before the map is read.
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            // getData() is read only after all fields are added, so the logged event carries the
            // full set.
            logger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击标签功能
    public static void showMarkList(DLLogger logger) {
        try {
            //event_type = student_liveroom
            //logcode = knowledgesign_modular
            //logtype = 2
            //sno = 199
            StableLogHashMap logHashMap = new StableLogHashMap("knowledgesign_modular");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            logger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击查看标签列表按钮进入列表页
    public static void clickMarkListEnter(DLLogger logger, String source, String h5Source, String entryType) {
        try {
            //event_type = markpoint_inclass_entrance
            //logcode = knowledgesign_modular
            //logtype = 2
            //sno = 199
            StableLogHashMap logHashMap = new StableLogHashMap("knowledgesign_modular");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            // A null or empty source is sent as the string "0", so the source field is always
            // present; h5Source and entryType below are passed through unchanged, even when null.
            logHashMap.put("source", TextUtils.isEmpty(source) ? "0" : source);
            logHashMap.put("logType", "click_list"); //点击列表入口统计
            logHashMap.put("h5source", h5Source);
            logHashMap.put("entrytype", entryType);  //分入口
            // This logs under markpoint_inclass_entrance, not student_liveroom, but keeps the
            // knowledgesign_modular logcode; the constant is declared after this method, which is
            // fine for a static final field.
            logger.log2SnoClick(MARK_LIST_ENTER_EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event type for entering the mark list from inside the class.
     */
    private static final String MARK_LIST_ENTER_EVENT_TYPE = "markpoint_inclass_entrance";

    //列表item进入锚点
    public static void clickMarkPoint(DLLogger logger, String source, String markPointId, String knowledgeId, String logType, String h5Source, String entryType) {
        try {
            //event_type = markpoint_inclass_click
            //logcode = knowledgesign_modular
            //logtype = 2
            //sno = 199
            StableLogHashMap logHashMap = new StableLogHashMap("knowledgesign_modular");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            // The empty-source rule is the same as in clickMarkListEnter, while logType here comes
            // from the caller rather than being fixed to click_list.
            logHashMap.put("source", TextUtils.isEmpty(source) ? "0" : source);
            logHashMap.put("markpoint_id", markPointId); //打点id
            logHashMap.put("knowledge_id", knowledgeId);  //知识标签id
            logHashMap.put("logType", logType);
            logHashMap.put("h5source", h5Source);
            logHashMap.put("entrytype", entryType);
            logger.log2SnoClick(MARK_LIST_CLICK_EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event type for tapping a list item to jump to its mark point.
     */
    private static final String MARK_LIST_CLICK_EVENT_TYPE = "markpoint_inclass_click";

    //点击视频上方蓝色标签
    public static void chooseMarker(DLLogger logger, String markerId, String markerTime, String markerNumber, String markerType) {
        try {
            //event_type = student_liveroom
            //logcode = chooseMarker
            //logtype = 2
            //sno = 1.1
            StableLogHashMap logHashMap = new StableLogHashMap("chooseMarker");
            // These marker events use sno 1.1 rather than the 199 used by most other methods, and
            // they add the marker fields the caller passes.
            logHashMap.addStable("2").addSno("1.1").addUseMemMb();
            logHashMap.put("markerid", markerId); //打点id
            logHashMap.put("markertime", markerTime); //视频打点标记时长
            logHashMap.put("markernumber", markerNumber); //标签标号
            logHashMap.put("markertype", markerType);
            logger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击删除标签
    public static void deleteMarker(DLLogger logger, String markerId, String markerTime, String markerNumber) {
        try {
            //event_type = student_liveroom
            //logcode = deleteMarker
            //logtype = 2
            //sno = 1.1
            StableLogHashMap logHashMap = new StableLogHashMap("deleteMarker");
            // deleteMarker sends the same fields as chooseMarker except markertype.
            logHashMap.addStable("2").addSno("1.1").addUseMemMb();
            logHashMap.put("markerid", markerId);  //打点id
            logHashMap.put("markertime", markerTime); //视频打点标记时长
            logHashMap.put("markernumber", markerNumber); //标签标号
            logger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击打点提示见面点击锚点
    public static void clickMarkItem(DLLogger logger,String markId) {
        try {
            //event_type = student_liveroom
            //logcode = knowledgesign_card
            //logtype = 2
            //sno = 199
            StableLogHashMap logHashMap = new StableLogHashMap("knowledgesign_card");
            // put is chained onto the builder, so markId is added after the shared fields; the
            // knowledgesign_card logcode is also used by watchCountDuration.
            logHashMap.addStable("2").addSno("199").addUseMemMb().put("markId", markId);
            logger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击view marker
    public static void studyCountIncrement(DLLogger logger, String markId) {
        try {
            //event_type = student_liveroom
            //logcode = knowledgesign_add
            //logtype = 2
            //sno = 199
            StableLogHashMap logHashMap = new StableLogHashMap("knowledgesign_add");
            // Same shape as clickMarkItem but under the knowledgesign_add logcode.
            logHashMap.addStable("2").addSno("199").addUseMemMb().put("markId", markId);
            logger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //补充上id参数和观看的时长
    public static void watchCountDuration(DLLogger logger, String markId,long duration) {
        try {
            //event_type = student_liveroom
            //logcode = knowledgesign_card
            //logtype = 2
            //sno = 199
            StableLogHashMap logHashMap = new StableLogHashMap("knowledgesign_card");
            // The duration is turned into a decimal string as given, with no unit conversion, so
            // its unit is whatever the caller measured.
            logHashMap.addStable("2").addSno("199").addUseMemMb().put("markId", markId).put("watchDuration",String.valueOf(duration));
            logger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs entry to the student mark list page, with no fields beyond the shared ones.
     */
    public static void studentmark(DLLogger logger) {
        try {
            //event_type = student_liveroom
            //logcode = studentmark
            //logtype = 2
            //sno = 199
            StableLogHashMap logHashMap = new StableLogHashMap("studentmark");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            logger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Teacher counterpart of studentmark, differing only in the logcode.
     */
    public static void teachermark(DLLogger logger) {
        try {
            //event_type = student_liveroom
            //logcode = teachermark
            //logtype = 2
            //sno = 199
            StableLogHashMap logHashMap = new StableLogHashMap("teachermark");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            logger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
