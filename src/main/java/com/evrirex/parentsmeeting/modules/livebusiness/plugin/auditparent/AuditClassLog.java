/*
 * Process-wide log helper created lazily by getInstance. Both upload methods go through fill,
 * which adds sno, stable, the user's nickname and a random nonce to the map, then hand it to the
 * logger as a click or a page-view event.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

import java.util.UUID;

/**
 * 家长旁听的日志，全房间一个：setInfo 之前的上传都不做
 */
public class AuditClassLog {
    public static String EVENT_TYPE_VERTICAL = "live_parents_listen_portrait";
    private static AuditClassLog instance;
    private DataStorage mDataStorage;
    private ILiveLogger mLogger;

    public static AuditClassLog getInstance() {
        if (instance == null) {
            instance = new AuditClassLog();
        }
        return instance;
    }

    private AuditClassLog() {
    }

    public void setInfo(DataStorage dataStorage, ILiveLogger logger) {
        mDataStorage = dataStorage;
        mLogger = logger;
    }

    /**
     * 上传点击动作日志
     */
    public void snoInter(String type, String logId, String snoId, StableLogHashMap hashMap) {
        StableLogHashMap data = fill(logId, snoId, hashMap);
        if (data != null) {
            mLogger.log2SnoClick(type, data.getData());
        }
    }

    /**
     * 上传页面进入日志
     */
    public void snoPv(String type, String logId, String snoId, StableLogHashMap hashMap) {
        StableLogHashMap data = fill(logId, snoId, hashMap);
        if (data != null) {
            mLogger.log2SnoPv(type, data.getData());
        }
    }

    private StableLogHashMap fill(String logId, String snoId, StableLogHashMap hashMap) {
        if (mDataStorage == null || mLogger == null) {
            return null;
        }
        // A caller's map is changed in place, not copied, so it ends up holding these extra keys.
        if (hashMap == null) {
            hashMap = new StableLogHashMap();
        }
        // logId is written as the sno and snoId as the stable value.
        hashMap.addSno(logId);
        hashMap.addStable(snoId);
        hashMap.put("nickname", mDataStorage.getUserInfo().getNickName());
        // A new UUID on each call, so two uploads of the same event get different nonces.
        hashMap.put("nonce", UUID.randomUUID().toString());
        return hashMap;
    }
}
