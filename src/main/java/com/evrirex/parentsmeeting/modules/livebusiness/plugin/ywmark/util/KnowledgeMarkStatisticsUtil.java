/*
 * Three static methods send click-style logs through log2SnoClick, each under its own fixed event
 * id. Each builds a StableLogHashMap from the caller's fields and joins the ids of a list into a
 * comma-separated string. For ids a, b and c the result is "a,b,c", and a null or empty list gives
 * "". Every method catches Throwable, so a logging failure, including a null logger, is printed
 * and never reaches the caller. The LOG_TYPE constants are the values expected for the logType
 * argument.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bean.KnowledgeBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;

import java.util.List;

/**
 * 可视化打点日志
 */
public class KnowledgeMarkStatisticsUtil {

    /**
     * Event id used only by clickKnowledgeMarkCompleteDialog.
     */
    private final static String EVENT_ID_DIAGNOSE_MP_REMINDER = "diagnose_mp_reminder";//完成弹窗
    /**
     * Event id used only by knowledgeMarkLeaveRoom.
     */
    private final static String EVENT_ID_DIAGNOSE_MP_LEAVE_ROOM = "diagnose_mp_leave_room";
    /**
     * Event id used only by getMarkListResult.
     */
    private final static String EVENT_ID_GET_NEW_MP_LIST = "get_new_mp_list";

    //logtype（分完成(finish)、关闭(close)、下一组(next)、后退(back)
    //	markpoint_id（打点id）
    //	knowledge_id（知识点id，多个以逗号分割）
    //	paperid(试卷id)
    public final static String LOG_TYPE_FINISH = "finish";
    public final static String LOG_TYPE_CLOSE = "close";
    public final static String LOG_TYPE_NEXT = "next";
    public final static String LOG_TYPE_BACK = "back";
    public final static String LOG_TYPE_FINISH_CLOSE = "finish_close";
    public final static String LOG_TYPE_AUTO_FINISH = "auto_finish";

    /**
     * Logs an action in the completion dialog, with the log type, mark point, knowledge ids, paper
     * and source fields.
     */
    public static void clickKnowledgeMarkCompleteDialog(DLLogger logger, String logType,
                                                        String markpointId, List<KnowledgeBean> knowledgeList, String paperId,
                                                        String source, String h5Source, String entryType) {
        // A null logger throws inside this block and is caught, so nothing is logged and nothing
        // is thrown.
        try {
            StableLogHashMap logHashMap = new StableLogHashMap();
            logHashMap.put("logtype", logType);
            logHashMap.put("markpoint_id", markpointId);

            StringBuilder sb = new StringBuilder();
            if (knowledgeList != null && knowledgeList.size() > 0) {
                for (KnowledgeBean knowledgeBean : knowledgeList) {
                    // The first id is appended without a leading comma; each later id gets one, so
                    // the string has no trailing separator.
                    if (sb.length() == 0) {
                        sb.append(knowledgeBean.getId());
                    } else {
                        sb.append(",").append(knowledgeBean.getId());
                    }
                }
            }
            // Put even when empty, so the key is always present in the record.
            logHashMap.put("knowledge_id", sb.toString());
            logHashMap.put("paperid", paperId);
            logHashMap.put("source", source);
            logHashMap.put("h5source", h5Source);
            logHashMap.put("entrytype", entryType);
            logger.log2SnoClick(EVENT_ID_DIAGNOSE_MP_REMINDER, logHashMap.getData());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Same fields as the completion-dialog log, plus position, sent under the leave-room event id.
     */
    public static void knowledgeMarkLeaveRoom(DLLogger logger, String logType,
                                              String markpointId, List<KnowledgeBean> knowledgeList, String paperId,
                                              String source, String h5Source, String entryType, String position) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap();
            logHashMap.put("logtype", logType);
            logHashMap.put("markpoint_id", markpointId);

            StringBuilder sb = new StringBuilder();
            if (knowledgeList != null && knowledgeList.size() > 0) {
                for (KnowledgeBean knowledgeBean : knowledgeList) {
                    // The join works as in clickKnowledgeMarkCompleteDialog: the first id has no
                    // comma.
                    if (sb.length() == 0) {
                        sb.append(knowledgeBean.getId());
                    } else {
                        sb.append(",").append(knowledgeBean.getId());
                    }
                }
            }
            logHashMap.put("knowledge_id", sb.toString());
            logHashMap.put("paperid", paperId);
            logHashMap.put("source", source);
            logHashMap.put("h5source", h5Source);
            logHashMap.put("entrytype", entryType);
            logHashMap.put("position", position);
            logger.log2SnoClick(EVENT_ID_DIAGNOSE_MP_LEAVE_ROOM, logHashMap.getData());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Logs a mark-list result without a logtype field; the ids come from MarkItemEntityV2 items
     * instead of KnowledgeBean.
     */
    public static void getMarkListResult(DLLogger logger, String markpointId, List<MarkItemEntityV2> knowledgeList,
                                         String paperId, String source, String h5Source,
                                         String entryType, boolean isEx) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap();
            logHashMap.put("markpoint_id", markpointId);

            StringBuilder sb = new StringBuilder();
            if (knowledgeList != null && knowledgeList.size() > 0) {
                for (MarkItemEntityV2 knowledgeBean : knowledgeList) {
                    if (sb.length() == 0) {
                        sb.append(knowledgeBean.getId());
                    } else {
                        sb.append(",").append(knowledgeBean.getId());
                    }
                }
            }
            logHashMap.put("knowledge_id", sb.toString());
            logHashMap.put("paperid", paperId);
            logHashMap.put("source", source);
            logHashMap.put("h5source", h5Source);
            logHashMap.put("entrytype", entryType);
            // The boolean is written as "Y" or "N" rather than true or false.
            if (isEx) {
                logHashMap.put("ex", "Y");
            } else {
                logHashMap.put("ex", "N");
            }
            logger.log2SnoClick(EVENT_ID_GET_NEW_MP_LIST, logHashMap.getData());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}
