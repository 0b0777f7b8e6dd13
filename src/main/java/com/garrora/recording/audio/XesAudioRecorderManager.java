/*
 * Coordinates one XesAudioRecorder among any number of registered SharedAudioRecorder clients.
 * Device data fans out to clients that are recording, and errors go to clients that are registered
 * and started. The device starts when a client is recording and the requested config matches the
 * one in use, stops once no client records, and is released once every registered client has been
 * released.
 */
package com.garrora.recording.audio;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 用于 管理录音设备，多个 录音设备 使用 同一录音逻辑
 */
public class XesAudioRecorderManager {

    private static final String TAG = "XesAudioRecorderManager";
    private static final boolean debug = true;

    // SharedAudioRecorder 状态
    public static final int STATE_STOPPED = 0;
    /**
     * STATE_* values are compared with getState and RECORDING_STATE_* values with
     * getRecordingState; both STATE_STARTED and RECORDING_STATE_STOPPED are 1, so the two sets
     * must not be mixed.
     */
    public static final int STATE_STARTED = 1;
    // SharedAudioRecorder 录音状态
    public static final int RECORDING_STATE_STOPPED = 1;
    public static final int RECORDING_STATE_STARTED = 3;

    // error code
    public static final int ERROR_START_EXCEPTION = 1010;
    public static final int ERROR_STOP_EXCEPTION = 1020;
    public static final int ERROR_CONFIG_NOT_EQUALS = 1040;


    private static volatile XesAudioRecorderManager sInstance;

    // 所有接收器
    private Set<SharedAudioRecorder> mRecorders = Collections.synchronizedSet(new HashSet<SharedAudioRecorder>(3));

    //默认配置信息
    private XesAudioRecorderConfig mDefaultConfig = new XesAudioRecorderConfig();

    private IXesAudioRecorderListener mRecorderListener = new IXesAudioRecorderListener() {
        @Override
        public void onDataReady(byte[] data, int size) {
            // Iterates over an array copy, so recorders added or removed during delivery do not
            // disturb the loop.
            for (SharedAudioRecorder recorder : mRecorders.toArray(new SharedAudioRecorder[0])) {
                if (recorder.getRecordingState() == RECORDING_STATE_STARTED) {
                    recorder.onDataReady(data, size);
                }
            }
        }

        @Override
        public void onError(int code, String msg) {
            for (SharedAudioRecorder recorder : mRecorders) {
                if (recorder.getState() == STATE_STARTED) {
                    recorder.onError(code, msg);
                }
            }
        }
    };

    /**
     * Declared after mRecorderListener, so that listener is already set when it is passed in here.
     */
    private XesAudioRecorder mAudioRecorder = new XesAudioRecorder(mRecorderListener);

    private XesAudioRecorderManager() {
    }

    public static XesAudioRecorderManager getInstance() {
        if (sInstance == null) {
            synchronized (XesAudioRecorderManager.class) {
                if (sInstance == null) {
                    sInstance = new XesAudioRecorderManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Clears every registration and frees the device without changing the recorders' own states.
     */
    public synchronized void releaseAll() {
        mRecorders.clear();
        if (mAudioRecorder != null) {
            mAudioRecorder.release();
            if (debug)
                Log.d(TAG, "releaseAll: release AudioRecorder");
        }

    }

    /**
     * The set ignores duplicates, so registering the same recorder twice keeps one entry.
     */
    public synchronized void addRecord(SharedAudioRecorder record) {
        mRecorders.add(record);
    }

    public synchronized boolean startRecording() {
        return startRecording(mDefaultConfig);
    }

    /**
     * 在开始录音前，检测当前是否处于录音状态以及如果已经是录音状态，该配置是否和当前配置匹配
     *
     * @param config {@link XesAudioRecorderConfig}
     * @return true 若该配置符合，开始录音 否则 停止新申请，其他情况均开始录音
     */
    public synchronized boolean startRecording(@NonNull XesAudioRecorderConfig config) {
        // A non-null config means the device was started and not released since. Example: with the
        // device at 16000 Hz, a request for 44100 Hz fails equals and returns false, so
        // SharedAudioRecorder reports ERROR_CONFIG_NOT_EQUALS and releases itself.
        if (mAudioRecorder.getAudioConfig() != null) {
            if (!config.equals(mAudioRecorder.getAudioConfig())) {
                return false;
            }
        }
        // The device starts only if some client has already marked itself recording; otherwise
        // true is returned and nothing is started.
        for (SharedAudioRecorder recorder : mRecorders) {
            if (recorder.getRecordingState() == RECORDING_STATE_STARTED) {
                mAudioRecorder.start(config);
                break;
            }
        }
        return true;
    }

    public synchronized void stopRecording() {
        for (SharedAudioRecorder recorder : mRecorders) {
            if (recorder.getRecordingState() == RECORDING_STATE_STARTED) {
                return;
            }
        }
        mAudioRecorder.stop();
        if (debug)
            Log.d(TAG, "stopRecording: stop AudioRecorder, due to there is no recording module.");
    }

    /**
     * Callers set their state to STATE_STOPPED first, so this removes them along with any other
     * released recorders, then frees the device when none are left.
     */
    public synchronized void release() {
        // Locks the synchronized set explicitly, because its iterator is not guarded by the set's
        // own locking.
        synchronized (mRecorders) {
            for (Iterator<SharedAudioRecorder> iterator = mRecorders.iterator(); iterator.hasNext(); ) {
                SharedAudioRecorder record = iterator.next();
                if (record.getState() == STATE_STOPPED) {
                    //除去 以后不再使用的并且已经释放的 Record
                    iterator.remove();
                }
            }
        }
        if (mRecorders.isEmpty()) {
            mAudioRecorder.release();
            if (debug)
                Log.d(TAG, "release: release AudioRecorder. due to there is no receiver.");
        }
    }


    public int getSystemRecordState() {
        return mAudioRecorder.getSystemRecordState();
    }

    public int getSystemRecordingState() {
        return mAudioRecorder.getSystemRecordingState();
    }

}
