/*
 * Handles the RTC audio-track overflow error; any other code does nothing. For that code it puts
 * the audio hook states into a stable log, uploads the audio track list and sends the log to the
 * debug event. It then throws through RtcAudioException.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player;

import com.midatec.omni.RTCEngine;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.common.audio.XesAudioTrackList;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.malloc.AudioTrackHook;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception.HookAudioTrack;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception.RtcAudioException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class RtcAudioTrace {


    /**
     * AudioTrack溢出时上报日志，然后抛出异常
     *
     * @param errorCode RTC错误码
     */
    public static void audioTrackErr(ILiveRoomProvider mLiveRoomProvider, RTCEngine.RTCEngineErrorCode errorCode, String eventId) {
        if (RTCEngine.RTCEngineErrorCode.RTC_ERR_AUDIOTRACKOVERFLOW == errorCode) {
            // The provider is dereferenced only on the overflow path, so it must be non-null
            // whenever that code can arrive.
            DLLogger logger = mLiveRoomProvider.getDLLogger();

            StableLogHashMap stableLogHashMap = new StableLogHashMap(eventId);
            // HookAudioTrack is initialised with the app context and tested before its mState is
            // read into the log below.
            HookAudioTrack.init(ContextManager.getContext());
            HookAudioTrack.test();
            XesAudioTrackList.uploadLog(stableLogHashMap.getData());
            // States are stored as strings by concatenating them with an empty string, and they
            // sit under the keys state1 and state2 in the data sent to rtcDebug_v2.
            stableLogHashMap.put("state1", "" + HookAudioTrack.mState);
            stableLogHashMap.put("state2", "" + AudioTrackHook.state);
            logger.log2SnoSys("rtcDebug_v2", stableLogHashMap.getData());
            // Thrown after the log, so the log is written before the exception; other codes
            // throw nothing.
            RtcAudioException.throwException("RTCChannel teacher AudioTrack init error 1109");
        }
    }
}
