/*
 * Records tracking events whose id is an underscore-separated string that begins with the event
 * type. baseBury queues innerBury on ThreadPool. innerBury builds a BuryEntity linked to the last
 * recorded event, and writeLog turns it into a UnifyLogEntity with a copied SysEntity and the id's
 * segments before UnionBuryDataProcess uploads it. logBury sends a raw map with the shared
 * SysEntity attached.
 */
package com.xw.monitor.track.entity;

import android.text.TextUtils;
import android.util.Log;

import com.evrirex.lib.monitor.ThreadPool;
import com.xw.monitor.track.XwxBizTrackInit;
import com.xw.monitor.track.XwxBuryInit;

import java.util.HashMap;
import java.util.Map;

public class BizTrackImpl {

    public static long index = 0;


    /**
     * Holds the last event other than view or show; it is written from ThreadPool tasks and read
     * as the next event's preBuryId.
     */
    private static volatile BuryEntity mPreBuryEntity;


    public static BizTrackImpl getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private BizTrackImpl() {

    }

    private static void innerBury(String buryId, Map mdic) {
        BuryEntity buryEntity = new BuryEntity();
        buryEntity.t = getEventType(buryId);
        if (null == mdic) {
            mdic = new HashMap();
        }

        XwxBuryEntity xwxBuryEntity = new XwxBuryEntity();
        XwxBizTrackInit.monitorHelperInfo.getUserInfoEntity();
        xwxBuryEntity.buryId = buryId;
        String[] levels = BuryLibUtils.getBuryIdLeve(buryId);
        xwxBuryEntity.levelone = levels[0];
        xwxBuryEntity.leveltwo = levels[1];
        xwxBuryEntity.levelthree = levels[2];


        buryEntity.currentBuryId = buryId;
        buryEntity.params = mdic;
        buryEntity.buryId = xwxBuryEntity.buryId;
        // The previous id is read before mPreBuryEntity is replaced below, so an event never
        // points at itself; the first event gets a null preBuryId.
        if (mPreBuryEntity != null) {
            buryEntity.preBuryId = mPreBuryEntity.buryId;
        }

        writeLog(buryEntity);

        String eventType = getEventType(buryId);

        // For example, with click_x, then view_y, then click_z: view_y is not stored, so click_z
        // also gets preBuryId click_x.
        if (!"view".equals(eventType) && !"show".equals(eventType))//view、show事件不作为上一个埋点记录
            mPreBuryEntity = buryEntity;
    }


    /**
     * Returns at once; only failures while submitting the task are caught here.
     */
    public static void baseBury(String buryId, Map mdic) {
        try {
            ThreadPool.execute(() -> innerBury(buryId, mdic));
        } catch (Exception e) {
            Log.e("baseBury", e.toString());
        }

    }

    private static void writeLog(BuryEntity buryEntity) {
        try {
            UnifyLogEntity unifyLogEntity = new UnifyLogEntity();
            unifyLogEntity.client_id = XwxBizTrackInit.monitorHelperInfo.getUUID();
            unifyLogEntity.user_id = XwxBizTrackInit.monitorHelperInfo.getUserInfoEntity().getUserId();
            SysEntity sysEntity = XwxBuryInit.getInstance().getSysEntity();
            // Working on a copy keeps the per-event fields set below off the shared SysEntity; if
            // there is none, the default empty one from UnifyLogEntity is kept.
            if (sysEntity != null)
                unifyLogEntity.sys = sysEntity.copy();
            unifyLogEntity.sys.bury_type = buryEntity.t;
            LevelEntity levelEntity = getLevelEntity(buryEntity.buryId);
            unifyLogEntity.sys.level_one = levelEntity.levelOne;
            unifyLogEntity.sys.level_two = levelEntity.levelTwo;
            unifyLogEntity.sys.level_three = levelEntity.levelThree;
            unifyLogEntity.sys.pre_bury_id = buryEntity.preBuryId;
            // Empty when there is no previous id or when it has fewer than five parts.
            LevelEntity levelEntity1 = getLevelEntity(buryEntity.preBuryId);
            unifyLogEntity.sys.pre_page_id = levelEntity1.levelOne;

            unifyLogEntity.bus.project_id = levelEntity.projectId;
            unifyLogEntity.bus.bury_id = buryEntity.buryId;
            unifyLogEntity.bus.data = buryEntity.params;
            UnionBuryDataProcess.uploadBuryData(unifyLogEntity);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    static class LevelEntity {
        public String projectId = "";
        public String levelOne = "";
        public String levelTwo = "";
        public String levelThree = "";

    }

    /**
     * 格式 类型_项目ID_一段_二段_三段
     * view_xst_home_chengji_detail
     *
     * @param buryId
     * @return
     */
    private static LevelEntity getLevelEntity(String buryId) {
        // Needs at least five parts: view_xst_home_chengji_detail gives project xst and levels
        // home, chengji and detail, while shorter ids give all empty strings.
        LevelEntity levelEntity = new LevelEntity();
        if (TextUtils.isEmpty(buryId)) {
            return levelEntity;
        }
        String[] strArr = buryId.split("_");
        if (strArr.length < 5) {
            return levelEntity;
        }
        levelEntity.projectId = strArr[1];
        levelEntity.levelOne = strArr[2];
        levelEntity.levelTwo = strArr[3];
        levelEntity.levelThree = strArr[4];

        return levelEntity;

    }


    /**
     * 获取类型
     *
     * @param buryId
     * @return
     */
    private static String getEventType(String buryId) {
        // Returns the text before the first underscore, or the whole id if it has none.
        if (TextUtils.isEmpty(buryId)) {
            return "";
        }
        return buryId.split("_")[0];
    }


    private static class SingletonInstance {
        private static final BizTrackImpl INSTANCE = new BizTrackImpl();
    }


    public static void logBury(Map<String, Object> logData) {
        if (logData == null) {
            return;
        }
        // Adds the shared SysEntity itself, not a copy, to the caller's map.
        logData.put("sys", XwxBuryInit.getInstance().getSysEntity());
        UnionBuryDataProcess.uploadLogData(logData);
    }

}
