/*
 * Bridges a plugin-bus event to the RTC layer: the constructor registers this driver for
 * "device_occupy_event", and each "occupy_change" operation marks camera and mike as occupied in
 * the RTC bridge. It also switches the local student's outgoing video and audio streams off while
 * the matching device is occupied, then reports an audit status. onDestroy removes the
 * registration.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.deviceoccupy.driver;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.data.RtcDeviceEnum;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper;

@PatternPath(paths = {"live/1v6小组课配置.json"})
public class DeviceOccupyDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    IRtcBridgeProvider rtcBridgeProvider;
    long myStuId;

    public DeviceOccupyDriver(ILiveRoomProvider mLiveRoomProvider, Bundle savedInstanceState) {
        super(mLiveRoomProvider,savedInstanceState);
        rtcBridgeProvider = mLiveRoomProvider.getRtcBridge();
        // The user id comes from room storage as a string and is parsed with 0L as the fallback,
        // so a missing or non-numeric id ends up as 0 in the stream calls.
        myStuId = XesConvertUtils.tryParseLong(mLiveRoomProvider.getDataStorage().getUserInfo().getId(),0L);
        // Registration runs last in the constructor, after the bridge and the student id are set,
        // because onChanged reads both.
        initEvent();
    }

    private void initEvent(){
        PluginEventBus.register(this,"device_occupy_event",this);
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        if("occupy_change".equals(pluginEventData.getOperation())){
            // The value read from "cameraOccupy" drives the CAMERA flag, the video stream and the
            // audit text. The value from "mikeOccupy" drives the MIKE flag and the audio stream.
            boolean microphoneOccupy = pluginEventData.getBoolean("cameraOccupy");
            boolean speakerOccupy = pluginEventData.getBoolean("mikeOccupy");
            if(rtcBridgeProvider!=null){
                rtcBridgeProvider.deviceOccupy(RtcDeviceEnum.CAMERA, microphoneOccupy);
                rtcBridgeProvider.deviceOccupy(RtcDeviceEnum.MIKE, speakerOccupy);

                // Without a current engine room only the occupy flags are set. The stream toggles
                // are skipped for that event.
                if(rtcBridgeProvider.getCurrentEngineRoom()!=null){
                    // Enabling takes the negated flag. With cameraOccupy true, video is sent with
                    // enable=false; with it false, video is enabled again.
                    rtcBridgeProvider.getCurrentEngineRoom().enableVideoNetStream(myStuId,!microphoneOccupy);
                    rtcBridgeProvider.getCurrentEngineRoom().enableAudioNetStream(myStuId,!speakerOccupy);
                }
            }
            // The audit runs even when the RTC bridge is null, so the status is reported for every
            // occupy_change event.
            auditStatusChange(microphoneOccupy);
        }
    }

    @Override
    public void onMessage(String event, String message) {

    }

    @Override
    public void onDestroy() {
        PluginEventBus.unregister("device_occupy_event",this);
    }

    protected void auditStatusChange(boolean microphoneOccupy) {
        // A true camera flag is reported as "camerataken" and false as "rtcready". The first
        // argument is always false here.
        AuditHelper.getInstance(mLiveRoomProvider.getDataStorage()).auditStatusChange(false,microphoneOccupy?"camerataken":"rtcready");
    }
}
