/*
 * Writes group interaction debug log entries through ILiveLogger, each carrying a shared set of
 * room parameters. The live state is read from LiveStateManager once at construction, and the
 * caller supplies the data storage. Both feed addExtra, which every show call uses before adding
 * its own value.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.statistics;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;

import java.util.HashMap;

/**
 * 场景：小组互动bi
 */
public class DynamicLog {
    public static final String EVENT_ENTER = "zbj_admission";//入场
    public static final String EVENT_PRAISE = "zbj_teacherpraise";//教师点赞
    public static final String EVENT_BARRAGE = "zbj_bulletchat";//聊天弹幕发表
    public static final String EVENT_GESTURE = "zbj_gesturerecognition";//AI手势识别统计
    private LiveState mLiveState;
    private DataStorage mDataStorage;
    private ILiveLogger mILiveLogger;

    public DynamicLog(ILiveLogger mILiveLogger, DataStorage mDataStorage) {
        this.mILiveLogger = mILiveLogger;
        this.mDataStorage = mDataStorage;
        // Read once, so if the manager later holds a different LiveState, this instance keeps the
        // old one.
        mLiveState = LiveStateManager.get().getLiveState();
    }

    //通用日志
    public void show(String event) {
        // Without a logger, nothing is logged.
        if (mILiveLogger == null) {
            return;
        }
        HashMap<String, String> logMap = addExtra();
        mILiveLogger.log2Debug(event, logMap);
    }

    public void show(String event, int value, boolean isType) {
        if (mILiveLogger == null) {
            return;
        }
        HashMap<String, String> logMap = addExtra();
        // True stores the value under type and false under aiRecognitionResult. For example, value
        // 2 with isType false adds aiRecognitionResult=2.
        if (isType) {
            logMap.put("type", "" + value);
        } else {
            logMap.put("aiRecognitionResult", "" + value);
        }
        mILiveLogger.log2Debug(event, logMap);
    }

    //处理通用参数一致的地方
    private HashMap<String, String> addExtra() {
        HashMap<String, String> logMap = new HashMap<>();
        // Missing state or storage gives an empty map, so the event is still logged but without
        // the common fields.
        if (mLiveState == null || mDataStorage == null) {
            return logMap;
        }
        // sno and stable are fixed strings. The other fields are read from storage and live state
        // on each call.
        logMap.put("sno", "100");
        logMap.put("stable", "1");
        logMap.put("liveid", mDataStorage.getPlanInfo().getId());
        logMap.put("teacherid", mDataStorage.getTeacherInfo().getId());
        logMap.put("stuId", mDataStorage.getUserInfo().getId());
        logMap.put("videoMode", mLiveState.getVideoMode() + "");
        logMap.put("operation_department", mDataStorage.getPlanInfo().getOperation() + "");
        logMap.put("class_live_type", mDataStorage.getPlanInfo().getClassLiveType() + "");
        return logMap;
    }
}
