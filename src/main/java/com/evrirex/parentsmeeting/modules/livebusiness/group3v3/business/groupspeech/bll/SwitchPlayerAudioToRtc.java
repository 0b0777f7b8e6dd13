/*
 * Makes the video player's PCM audio play through RTC playback instead of the player's own output.
 * `start` finds the player fragment, puts the engine in call mode and attaches a PCM listener. On
 * the first player frame the player is muted and an RTC playback observer is installed. From then
 * on, each player chunk is pushed into a shared byte buffer, and each RTC playback frame pulls the
 * same number of bytes and mixes them into the frame in place. `stop` reverses every step: music
 * mode, unmute, detach both listeners, clear the buffer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll;

import android.content.Context;

import com.midatec.omni.RTCEngine;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.utils.ByteInOutBuffer;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.IjkAudioListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 将播放器的声音混入RTC的播放音频
 */
public class SwitchPlayerAudioToRtc {

    public static final String TAG = "SwitchPlayerAudioToRtc";
    /**
     * Process-wide switch. `stop` also checks it, so it must still be true at stop time for
     * teardown to run.
     */
    public static boolean enableMix = true;
    public static boolean enableSetParam = true;
    /**
     * When true, the constructor opens three PCM dumps in external cache: raw RTC frames, player
     * chunks and the mixed result.
     */
    private boolean writeFile = false;
    private Context mContext;
    /**
     * Guards against double start, and makes a late first-frame callback a no-op after `stop`.
     */
    private boolean hasStart;

    private RTCEngine mRTCEngine;
    /**
     * Shared between the player thread (push) and the RTC thread (pull); capacity 1024 * 40 =
     * 40960 bytes.
     */
    private ByteInOutBuffer mByteInOutBuffer;
    /**
     * Set by `start`; `stop` reaches it only when `hasStart` is true, which requires it to be
     * non-null.
     */
    BasePlayerFragment basePlayerFragment;
    private FileOutputStream mOutputStream2;
    private FileOutputStream mOutputStream1;
    private FileOutputStream mOutputStream;

    public SwitchPlayerAudioToRtc(Context context, RTCEngine RTCEngine) {
        // The engine comes from the `RTCControler` instance for this context; the `RTCEngine`
        // argument is not read.
        this.mRTCEngine = RTCControler.getInstance(context).getRTCEngine();
        mByteInOutBuffer = new ByteInOutBuffer(1024 * 40);
        mContext = context;
        if (writeFile) {
            try {
                XesFileUtils.createOrExistsFile(context.getExternalCacheDir() + "/rtc.pcm");
                mOutputStream = new FileOutputStream(context.getExternalCacheDir() + "/rtc.pcm");
                XesFileUtils.createOrExistsFile(context.getExternalCacheDir() + "/player.pcm");
                mOutputStream1 = new FileOutputStream(context.getExternalCacheDir() + "/player.pcm");
                XesFileUtils.createOrExistsFile(context.getExternalCacheDir() + "/mix.pcm");
                mOutputStream2 = new FileOutputStream(context.getExternalCacheDir() + "/mix.pcm");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void start() {
        // Re-resolved on every call, so a fragment created after construction is still found.
        basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (!hasStart && enableMix && basePlayerFragment != null) {
            // Call mode is held for as long as mixing runs; `stop` returns to music mode.
            mRTCEngine.setAudioMode(RTCEngine.RTCAudioMode.Mode_Call);
            XesLog.it(TAG, "start");
            hasStart = true;
            basePlayerFragment.addPlayerAudioListener(new PlayerAudioListener());
            UmsAgentManager.umsAgentDebug(mContext, "recordLiveDebug", "startSwitchAudio");
        }
    }

    public void stop() {
        if (hasStart && enableMix) {
            mRTCEngine.setAudioMode(RTCEngine.RTCAudioMode.Mode_Music);
            hasStart = false;
            basePlayerFragment.setMuteMode(false);
            // Registering null detaches the player listener so no more chunks are pushed.
            basePlayerFragment.addPlayerAudioListener(null);
            mRTCEngine.setAudioObserver(null);
            // Drops unplayed player audio so a later `start` does not mix stale samples.
            mByteInOutBuffer.clear();
            UmsAgentManager.umsAgentDebug(mContext, "recordLiveDebug", "stopSwitchAudio");
        }
        // Runs even when mixing never started, so debug dumps are closed on every stop.
        if (writeFile) {
            CloseUtils.closeIO(mOutputStream, mOutputStream1, mOutputStream2);
        }
    }

    /**
     * Runs once per `PlayerAudioListener`, on its first chunk. Muting is deferred until then, so
     * the player stays audible until player audio actually exists to mix.
     */
    private void onFirstAudioFrame(int sampleRate, int numOfChannels, int bytesPerSample) {
        if (!hasStart) {
            return;
        }
        // 播放器静音，声音改由RTC播放时混入
        basePlayerFragment.setMuteMode(true);
        mRTCEngine.setAudioObserver(new RtcAudioListener());
    }

    private class RtcAudioListener extends RTCEngine.IRTCAudioObserver {
        @Override
        public void onPlaybackAudioData(RTCEngine.RTCPlayBackAudioFrame audioFrame) {
            long rtcTime = System.currentTimeMillis();
            super.onPlaybackAudioData(audioFrame);
            try {
                if (writeFile) {
                    mOutputStream.write(audioFrame.buffer);
                }
                // Pulls exactly as many bytes as the RTC frame holds, keeping both streams
                // byte-aligned.
                byte[] data = mByteInOutBuffer.pullData(audioFrame.bufferLength);
                // Mixes into `audioFrame.buffer` in place, so the engine plays the combined audio.
                ByteInOutBuffer.mixBuffer(audioFrame.buffer, audioFrame.bufferLength, data);
                if (writeFile) {
                    mOutputStream2.write(audioFrame.buffer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            XesLog.it(TAG, "rtc time:" + (System.currentTimeMillis() - rtcTime));
        }

    }

    private class PlayerAudioListener implements IjkAudioListener {
        /**
         * Per instance; `start` creates a new listener, so every start mutes the player again on
         * its first chunk.
         */
        boolean firstFrame = false;

        @Override
        public int onPCM(byte[] data, int sampleRate, int channel, int req) {
            long rtcTime = System.currentTimeMillis();
            if (writeFile) {
                try {
                    mOutputStream1.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!firstFrame) {
                // Passes the chunk's byte count in the `bytesPerSample` slot.
                onFirstAudioFrame(sampleRate, channel, data.length);
            }
            firstFrame = true;
            mByteInOutBuffer.pushData(data);
            XesLog.it(TAG, "pcm time:" + (System.currentTimeMillis() - rtcTime));
            // Returns the buffer's position after the push.
            return mByteInOutBuffer.position();
        }
    }

}
