/*
 * Sends page-view statistics events through LiveAndBackDebug.umsAgentDebugPv, each carrying a
 * shared set of fields built from LiveGetInfo and the state controller's video mode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.statistics;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;

public class DynamicLog {

    public static final String EVENT_ENTER = "zbj_admission";

    public static final String EVENT_BARRAGE = "zbj_bulletchat";

    public static final String EVENT_GESTURE = "zbj_gesturerecognition";

    public static final String EVENT_PRAISE = "zbj_teacherpraise";

    private LiveAndBackDebug mLiveAndBackDebug;

    private LiveGetInfo mGetInfo;
    private VideoManyPeopleStateController stateController;

    public DynamicLog(LiveAndBackDebug debug, LiveGetInfo getInfo, VideoManyPeopleStateController stateController) {
        this.mLiveAndBackDebug = debug;
        this.mGetInfo = getInfo;
        this.stateController = stateController;
    }

    /**
     * Does nothing when no debug sink was given; otherwise it sends only the common fields from
     * addExtra.
     */
    public void show(String eventId) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        HashMap<String, String> map = addExtra();
        mLiveAndBackDebug.umsAgentDebugPv(eventId, map);
    }

    /**
     * The add flag picks the key for the number: true stores it under type and false under
     * aiRecognitionResult. For example, show(id, 2, false) adds aiRecognitionResult=2 to the
     * common fields.
     */
    public void show(String eventId, int type, boolean add) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        HashMap<String, String> map = addExtra();
        if(add){
            map.put("type", "" + type);
        } else {
            map.put("aiRecognitionResult", "" + type);
        }
        mLiveAndBackDebug.umsAgentDebugPv(eventId, map);
    }

    /**
     * Builds a fresh map for each event. If either the info or the controller is missing, the map
     * stays empty and the event is still sent without context. Otherwise it adds the fixed sno and
     * stable values, the ids, the video mode and two numeric fields converted by string
     * concatenation.
     */
    private HashMap<String, String> addExtra() {
        HashMap<String, String> map = new HashMap<>();
        if (mGetInfo == null || stateController == null) {
            return map;
        }
        map.put("sno", "100");
        map.put("stable", "1");
        map.put("liveid", mGetInfo.getId());
        map.put("teacherid", mGetInfo.getTeacherId());
        map.put("stuId", mGetInfo.getStuId());
        map.put("videoMode", String.valueOf(stateController.getVideoMode()));
        map.put("operation_department", mGetInfo.getOperation() + "");
        map.put("class_live_type", mGetInfo.getClassLiveType() + "");
        return map;
    }

}
