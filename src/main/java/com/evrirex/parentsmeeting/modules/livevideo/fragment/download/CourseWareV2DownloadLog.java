/*
 * Reports courseware download events for a live room through one LiveDebugBigClassIml built per
 * instance. downLoadShow sends a show event through the Pv call. downLoadClose sends a close event
 * carrying progress, success flag and duration through the Inter call.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment.download;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.core.LiveDebugBigClassIml;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class CourseWareV2DownloadLog {

    /**
     * Event type shared by both reports.
     */
    public static String mEventType = "student_xldownload";
    private LiveDebugBigClassIml liveDebugBigClassIml;

    public CourseWareV2DownloadLog(Context context, String liveId, String stuId, boolean isTeam, LiveGetInfo liveGetInfo) {
        liveDebugBigClassIml = new LiveDebugBigClassIml(context,3,liveId,stuId,isTeam);
        liveDebugBigClassIml.onGetInfo(liveGetInfo,"1001829");
    }

    public void downLoadShow(){
        // Any exception is printed and swallowed, so a reporting failure never reaches the caller.
        try {
            if (liveDebugBigClassIml == null){
                return;
            }
            StableLogHashMap logHashMap = new StableLogHashMap("xldownload_show");
            logHashMap.addSno("199").addStable("2");
            liveDebugBigClassIml.umsAgentDebugPv(mEventType,logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downLoadClose(String isSuccess,String progress,long time){

        try {
            if (liveDebugBigClassIml == null){
                return;
            }
            StableLogHashMap logHashMap = new StableLogHashMap("xldownload_close");
            logHashMap.addSno("199").addStable("2");
            logHashMap.put("progress",progress);
            logHashMap.put("downloadSuccess",isSuccess);
            // time is sent as its decimal string, so all three extra fields are strings in the
            // payload.
            logHashMap.put("durationTime",String.valueOf(time));
            liveDebugBigClassIml.umsAgentDebugInter(mEventType,logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
