/*
 * Holds the latest red-point entities in a volatile list that is replaced as a whole by
 * setmLocalMsgList or initDefultData, and answers lookups from it. getSingleNodeData turns one
 * functionId's messages into ObserverData; for an id starting with a minus sign, it gathers those
 * of every other function instead. clearLocalFunctionUnread changes the stored infos in place,
 * canRequest throttles fetches, and fixServerListState stamps a reply's traceId onto its entities.
 */
package com.evrirex.common.redpoint.widget;

import android.text.TextUtils;

import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.redpoint.entity.DigitRedPointMsgEntity;
import com.evrirex.common.redpoint.entity.DigitRedPointMsgInfo;
import com.evrirex.common.redpoint.entity.ObserverData;
import com.evrirex.lib.log.XesLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的红点消息：按功能点查找，转成订阅者用的数据，点击后在本地清掉未读
 */
public class DigitRedPointBll {
    private static final String TAG = "DigitRedPoint";

    /**
     * Readers copy the reference into a local before looping, so a concurrent replacement cannot
     * swap the list halfway through an iteration.
     */
    private volatile List<DigitRedPointMsgEntity> mLocalMsgList;
    /**
     * Starts at zero, so the first canRequest call passes for any delay shorter than the current
     * epoch time in milliseconds.
     */
    private long lastRequestTime;

    public void log(String tag, Object msg) {
        XesLog.dt(TAG, tag + " " + msg);
    }

    public List<DigitRedPointMsgEntity> getmLocalMsgList() {
        return mLocalMsgList;
    }

    public void setmLocalMsgList(List<DigitRedPointMsgEntity> list) {
        mLocalMsgList = list;
    }

    public void initDefultData() {
        mLocalMsgList = new ArrayList<>();
    }

    /**
     * 红点数据由客户端拉取（true）还是由长连接推送（远程配置 digitRedPointStrategy 为 push）
     */
    public boolean isRequest() {
        // A missing config counts as request mode, because only the exact value push selects push
        // mode.
        return !"push".equals(PzcenterBll.getInstance().getConfigure("digitRedPointStrategy"));
    }

    /**
     * 距上次拉取超过冷却时间才可再拉取；可以时记下这次的时间
     */
    public synchronized boolean canRequest(long delayTime) {
        long now = System.currentTimeMillis();
        // Example: with the last fetch at 10000 ms and a delay of 5000 ms, a call at 14000 returns
        // false and keeps 10000. A call at 15000 returns true and records 15000. The check and the
        // update share one lock, so two threads cannot both pass.
        if (now - lastRequestTime < delayTime) {
            return false;
        }
        lastRequestTime = now;
        return true;
    }

    public DigitRedPointMsgEntity getMsgDataByFunctionId(String functionId) {
        List<DigitRedPointMsgEntity> list = mLocalMsgList;
        if (list == null) {
            return null;
        }
        for (DigitRedPointMsgEntity entity : list) {
            // TextUtils.equals treats two nulls as equal, so a null functionId matches an entity
            // whose functionId is also null. The first match in list order wins.
            if (entity != null && TextUtils.equals(functionId, entity.functionId)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * 功能点的红点，转成订阅者用的数据；没有时为空列表
     */
    public List<ObserverData> getSingleNodeData(String functionId) {
        List<ObserverData> result = new ArrayList<>();
        // 负的功能点（"-1004"，"我的"页的工具）是该页下的入口：除它本身以外各功能点的红点，订阅者按 functionId 对到入口
        List<DigitRedPointMsgEntity> list = mLocalMsgList;
        // Example: with ids 1004, 2001 and 3001 stored, asking for -1004 skips 1004 and returns
        // the data of 2001 followed by that of 3001, in list order.
        if (functionId != null && functionId.startsWith("-") && list != null) {
            for (DigitRedPointMsgEntity other : list) {
                if (other != null && !TextUtils.equals(functionId.substring(1), other.functionId)) {
                    result.addAll(getSingleNodeData(other.functionId));
                }
            }
            return result;
        }
        DigitRedPointMsgEntity entity = getMsgDataByFunctionId(functionId);
        // An unknown function, or one with no message list, gives an empty list, never null.
        if (entity == null || entity.list == null) {
            return result;
        }
        for (DigitRedPointMsgInfo info : entity.list) {
            if (info == null) {
                continue;
            }
            ObserverData data = new ObserverData();
            data.functionId = entity.functionId;
            data.traceId = entity.traceId;
            data.reachMsgId = entity.reachMsgId;
            data.msgId = info.msgId;
            data.touchBizId = info.touchBizId;
            data.showType = info.showType;
            data.unRead = info.unRead;
            data.showTime = info.showTime;
            data.isTeacher = info.isTeacher;
            data.subType = info.subType;
            data.msgType = info.msgType;
            data.sEffect = info.sEffect;
            data.icon = info.icon;
            data.url = info.url;
            data.img = info.img;
            data.txt = info.txt;
            data.btnTxt = info.btnTxt;
            // 数字类红点（3、4）没有未读时不展示
            data.isShow = !((info.showType == 3 || info.showType == 4) && info.unRead <= 0);
            result.add(data);
        }
        return result;
    }

    /**
     * 冷却期内点过的功能点：不等服务端，先在本地清掉未读
     */
    public void syncStatusLocal(String functionId) {
        // Delegates to clearLocalFunctionUnread; no request is sent from here.
        clearLocalFunctionUnread(functionId);
    }

    public void clearLocalFunctionUnread(String functionId) {
        DigitRedPointMsgEntity entity = getMsgDataByFunctionId(functionId);
        if (entity == null || entity.list == null) {
            return;
        }
        for (DigitRedPointMsgInfo info : entity.list) {
            // Only numeric types are zeroed, and other types keep their unRead. The stored objects
            // are changed, so the next getSingleNodeData for this function marks them hidden.
            if (info != null && (info.showType == 3 || info.showType == 4)) {
                info.unRead = 0;
            }
        }
    }

    /**
     * 服务端返回的列表带上这次的 traceId（上报埋点用）；为空时是空列表
     *
     * @param functionIds 这次拉取是为哪些功能点，记日志用
     */
    public List<DigitRedPointMsgEntity> fixServerListState(String traceId, List<DigitRedPointMsgEntity> list, String... functionIds) {
        // A null list becomes a new empty list; a non-null list is modified in place and returned
        // as the same object.
        List<DigitRedPointMsgEntity> result = list == null ? new ArrayList<DigitRedPointMsgEntity>() : list;
        for (DigitRedPointMsgEntity entity : result) {
            if (entity != null) {
                entity.traceId = traceId;
            }
        }
        // The function ids appear only in this log line and do not filter the list.
        log("fixServerListState", "traceId=" + traceId + ",functionIds=" + java.util.Arrays.toString(functionIds));
        return result;
    }
}
