/*
 * Does two separate audio jobs. test() builds a short-lived AudioTrack on the voice-call stream,
 * stores its state in mState and releases it, keeping XesAudioTrackList in step while the track
 * exists. init(Context) sets up XHook and installs the AudioTrackHook hooks on libandroid_runtime.
 * It then starts a background thread that refreshes the hooks every five seconds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.qiyi.xhook.XHook;
import com.evrirex.common.audio.XesAudioTrackList;
import com.evrirex.lib.malloc.AudioTrackHook;

public class HookAudioTrack {

    AudioTrack mAudioTrack;

    private static String TAG = "HookAudioTrack";

    /**
     * Keeps its initial value until test() runs, then holds the AudioTrack state read right after
     * construction.
     */
    public static int mState = -2345; //HookAudioTrack的状态

    public static void test() {
        HookAudioTrack audioTrack = new HookAudioTrack();
        mState = audioTrack.init();
        audioTrack.release();
    }

    private int init() {
        int sampleRateInHz = 48000;
        int channelConfig = 4;
        int audioFormat = 2;
        // The buffer is sized to the minimum the platform reports for these parameters.
        int bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        int streamType = AudioManager.STREAM_VOICE_CALL;
        int mode = AudioTrack.MODE_STREAM;
        mAudioTrack = new AudioTrack(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
        XesAudioTrackList.addAudioTrack(mAudioTrack);

        return mAudioTrack.getState();
    }

    /**
     * A second call does nothing, because the field is cleared after the track is released and
     * removed from the list.
     */
    public void release() {
        if (mAudioTrack != null) {
            mAudioTrack.release();
            XesAudioTrackList.removeAudioTrack(mAudioTrack);
            mAudioTrack = null;
        }
    }

    public static void init(Context context) {
        XHook.getInstance().init(context);
        // When XHook fails to initialize, no hook is installed and no refresh thread is started.
        if (!XHook.getInstance().isInited()) {
            Log.d(TAG, "isInited=false");
            return;
        }
        XHook.getInstance().enableDebug(true);
        XHook.getInstance().enableSigSegvProtection(false);
        String module = "libandroid_runtime";
        AudioTrackHook.hookAudio(module);
        XHook.getInstance().refresh(false);
        //启动子线程，每5秒刷新一次HOOK
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop has no exit: an interrupt only prints its stack trace, and the next
                // refresh still follows.
                while (true) {
                    XHook.getInstance().refresh(true);
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
