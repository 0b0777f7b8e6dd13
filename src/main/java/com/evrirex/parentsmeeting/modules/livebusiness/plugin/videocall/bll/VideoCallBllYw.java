/*
 * Variant of the shared video-call logic that joins the RTC room as soon as one is attached. Its
 * stop behaviour and link type both depend on whether the driver is in training mode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.bll;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.driver.VideoCallDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.BaseVideoCallView;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCallBllYw extends VideoCallBllBase {


    public VideoCallBllYw(VideoCallDriver videoCallDriver, BaseVideoCallView videoCallPager, DataStorage dataStorage, VideoCallHelper videoCallHelperProvider, DLLoggerToDebug logToFile, VideoCallLog businessLog) {
        super(videoCallDriver, videoCallPager, dataStorage, videoCallHelperProvider, logToFile, businessLog);
    }

    @Override
    public void attachRTCRoom(IRtcRoom room) {
        super.attachRTCRoom(room);
        // Joins right after the base class stores the room, without waiting for a separate join
        // call.
        rtcJoinRoom();
    }


    /**
     * 停止推流
     */
    @Override
    protected void stopRTC() {
        // Training mode uses the base stop. Otherwise, stop pushing the stream first, then stop
        // RTC recording.
        if (mVideoCallDriver.isInTrainingMode()) {
            super.stopRTC();
        } else {
            stopPushStream();
            stopRTCRecord();
        }
    }


    @Override
    protected int getLinkType() {
        String initModuleJsonStr = mVideoCallDriver.getInitModuleJsonStr();
        try {
            JSONObject initObj = new JSONObject(initModuleJsonStr);
            if (mVideoCallDriver.isInTrainingMode()) {
                // optInt returns 0 when the key is missing. Only a JSON parse failure reaches the
                // fallback value of 1 below.
                return initObj.optInt("linkType");
            } else {
                return initObj.optInt("uNetLinkType");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
}
