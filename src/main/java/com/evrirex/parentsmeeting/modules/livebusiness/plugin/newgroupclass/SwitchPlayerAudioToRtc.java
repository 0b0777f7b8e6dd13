/*
 * Routes the video player's decoded PCM audio into the RTC engine's playback path. start registers
 * a plugin action that receives player PCM, and it registers with PlayerActionBridge as an audio
 * listener. The first frame mutes the player on the main handler and, in mix mode, installs an RTC
 * playback observer. In mix mode the player's PCM goes into a shared ByteInOutBuffer, and each RTC
 * playback callback pulls the same number of bytes and mixes them into the RTC frame in place.
 * Otherwise each frame is pushed to the room as external audio. stop undoes the mute and the
 * registrations, and hasStart gates both paths across the audio callbacks and the main handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass;

import android.util.Log;

import com.midatec.omni.RTCEngine;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.pluginaction.IPluginAction;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.ByteInOutBuffer;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.IjkAudioListener;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 将播放器音频切换到rtc中混音播放
 */

public class SwitchPlayerAudioToRtc {
    public static final String TAG = "SwitchPlayerAudioToRtc";
    /**
     * Process-wide switch: true mixes through the buffer and the RTC observer, false pushes each
     * player frame with pushExternalAudioFrame.
     */
    public static boolean useMix = true;
    public static boolean enableSetParam = true;
    /**
     * When false, start and stop skip all switching, and the player keeps playing its own audio.
     */
    public static boolean enableMix = true;
    private ILiveRoomProvider mLiveRoomProvider;
    private IRtcRoom mRtcRoom;
    private boolean hasStart;
    private PlayerAudioListener mPlayerAudioListener;
    private ByteInOutBuffer mByteInOutBuffer;
    /**
     * When true, raw RTC, player and mixed PCM are dumped to rtc.pcm, player.pcm and mix.pcm in
     * the external cache directory. The streams are opened once here and closed in stop.
     */
    private boolean writeFile = false;
    private FileOutputStream mOutputStream;
    private FileOutputStream mOutputStream1;
    private FileOutputStream mOutputStream2;

    public SwitchPlayerAudioToRtc(ILiveRoomProvider liveRoomProvider, IRtcRoom rtcRoom) {
        this.mLiveRoomProvider = liveRoomProvider;
        this.mRtcRoom = rtcRoom;
        mByteInOutBuffer = new ByteInOutBuffer(122880);
        if (writeFile) {
            try {
                XesFileUtils.createOrExistsFile(ContextManager.getApplication().getExternalCacheDir() + "/rtc.pcm");
                mOutputStream = new FileOutputStream(ContextManager.getApplication().getExternalCacheDir() + "/rtc.pcm");
                XesFileUtils.createOrExistsFile(ContextManager.getApplication().getExternalCacheDir() + "/player.pcm");
                mOutputStream1 = new FileOutputStream(ContextManager.getApplication().getExternalCacheDir() + "/player.pcm");
                XesFileUtils.createOrExistsFile(ContextManager.getApplication().getExternalCacheDir() + "/mix.pcm");
                mOutputStream2 = new FileOutputStream(ContextManager.getApplication().getExternalCacheDir() + "/mix.pcm");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reset by each start so that checkRtcRoom applies the playback frame parameters again to the
     * current room.
     */
    private boolean isSetRtcConfig = false;

    /**
     * Repeated calls do nothing until stop clears hasStart.
     */
    public void start() {
        isSetRtcConfig = false;
        if (!hasStart && enableMix) {
            XesLog.it(TAG, "start");
            hasStart = true;
            mPlayerAudioListener = new PlayerAudioListener();
            mLiveRoomProvider.registerPluginAction(new IPluginAction() {
                @Override
                public String getActionName() {
                    return "player_audio_callback_key";
                }

                @Override
                public PluginActionData onAction(PluginActionData pluginActionData) {
                    // The value under "channels" goes into the parameter named frames, and the
                    // value under "format" goes into throwaway. They are passed in that order to
                    // onPCM, whose result is returned to the caller under "res".
                    byte[] pcmData = pluginActionData.getByteArray("data");
                    int originSampleRate = pluginActionData.getInt("sampleRate");
                    int frames = pluginActionData.getInt("channels");
                    int throwaway = pluginActionData.getInt("format");
                    int pushResult = mPlayerAudioListener.onPCM(pcmData, originSampleRate, frames, throwaway);
                    PluginActionData data = PluginActionData.obtainData("");
                    data.putInt("res", pushResult);
                    return data;
                }
            });

            PlayerActionBridge.addAudioListener(this.getClass(), true);
            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "recordLiveDebug", "startSwitchAudio");
            checkRtcRoom();
        }
    }

    public void stop() {
        if (hasStart && enableMix) {
            hasStart = false;
            // Sets the player volume back to 100, undoing the mute applied on the first audio
            // frame.
            PlayerActionBridge.setVolume(this.getClass(), 100, 2);
            PlayerActionBridge.addAudioListener(this.getClass(), false);
            if (useMix) {
                if (mRtcRoom != null) {
                    // The observer is detached before the buffer is cleared, and leftover PCM is
                    // discarded.
                    mRtcRoom.setAudioObserver(null);
                }
                mByteInOutBuffer.clear();
            }
            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "recordLiveDebug", "stopSwitchAudio");
        }
        // This runs on every stop, even when start never ran.
        if (writeFile) {
            CloseUtils.closeIO(mOutputStream, mOutputStream1, mOutputStream2);
        }
    }

    /**
     * hasStart is checked here on the audio callback thread and again inside the posted task,
     * because stop may run before the main handler executes it.
     */
    private void onFirstAudioFrame(int sampleRate, int channels, int frames) {
        if (!hasStart) {
            return;
        }
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!hasStart) {
                    return;
                }
                // Volume 0 silences the player so its audio is heard only through the RTC playback
                // mix.
                PlayerActionBridge.setVolume(this.getClass(), 0f, 1);
            }
        });
        if (useMix) {
            checkRtcRoom();
            if (mRtcRoom != null) {
                mRtcRoom.setAudioObserver(new RtcAudioListener());
            }
        }
    }

    /**
     * Fetches the room lazily from the RTC bridge and sets playback parameters once per start.
     * Read-write mode is needed because RtcAudioListener writes the mixed samples back into the
     * frame buffer.
     */
    private void checkRtcRoom() {
        if (mRtcRoom == null) {
            mRtcRoom = mLiveRoomProvider.getRtcBridge().getCurrentEngineRoom();
        }
        if (mRtcRoom != null && !isSetRtcConfig) {
            // 44100Hz、双声道、可读写，每次回调1024个采样
            RTCEngine.RawAudioFrameOpMode mode = RTCEngine.RawAudioFrameOpMode.MODE_READ_WRITE;
            mRtcRoom.setPlaybackAudioFrameParameters(44100, 2, mode, 1024);
            isSetRtcConfig = true;
        }

    }

    private class RtcAudioListener extends RTCEngine.IRTCAudioObserver {
        @Override
        public void onPlaybackAudioData(RTCEngine.RTCPlayBackAudioFrame frame) {
            long time = System.currentTimeMillis();
            super.onPlaybackAudioData(frame);
            try {
                if (writeFile) {
                    mOutputStream.write(frame.buffer);
                }
                // The pull takes exactly the RTC frame length, and mixBuffer writes the sum into
                // frame.buffer in place, so the RTC engine plays the mixed audio. Exceptions are
                // swallowed so one bad frame does not break the playback callback.
                byte[] data = mByteInOutBuffer.pullData(frame.bufferLength);
                ByteInOutBuffer.mixBuffer(frame.buffer, frame.bufferLength, data);
                if (writeFile) {
                    mOutputStream2.write(frame.buffer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (AppConfig.DEBUG) {
                Log.d(TAG, "onPlaybackAudioData:time=" + (System.currentTimeMillis() - time));
            }
        }
    }

    /**
     * A new instance is created on every start, so firstFrame starts false each time and the first
     * frame after each start mutes the player again.
     */
    private class PlayerAudioListener implements IjkAudioListener {
        boolean firstFrame;
        long startTime;

        public PlayerAudioListener() {
            firstFrame = false;
        }

        @Override
        public int onPCM(byte[] pcmData, int originSampleRate, int frames, int throwaway) {
            long time = System.currentTimeMillis();
            if (writeFile) {
                try {
                    mOutputStream1.write(pcmData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!firstFrame) {
                startTime = System.currentTimeMillis();
                onFirstAudioFrame(originSampleRate, frames, pcmData.length);
            }
            firstFrame = true;
            if (AppConfig.DEBUG) {
                Log.d(TAG, "onPCM:length=" + pcmData.length + ",t=" + (System.currentTimeMillis() - startTime));
            }
            // Reset after logging so the next debug line shows the gap between consecutive PCM
            // callbacks.
            startTime = System.currentTimeMillis();
            if (useMix) {
                mByteInOutBuffer.pushData(pcmData);
                // The buffer position after the push is returned to the player as the result of
                // the plugin action.
                int position = mByteInOutBuffer.position();
                XesLog.it(TAG, "onPCM:position=" + position + ",t=" + (System.currentTimeMillis() - time));
                return position;
            } else {
                checkRtcRoom();
                // Without an RTC room the frame is dropped and -1 is reported.
                if (mRtcRoom == null) {
                    return -1;
                }
                int res = mRtcRoom.pushExternalAudioFrame(pcmData, 0, originSampleRate, frames, 2, 0);
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "onPCM:res=" + res + ",t=" + (System.currentTimeMillis() - time));
                }
                return res;
            }
        }
    }
}
