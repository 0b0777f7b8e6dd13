/*
 * Relays each RTCEngine callback to every registered listener, so one engine can feed several
 * observers. The listener list is the only state, and every read or change of it is synchronized
 * on the list itself. Registering or unregistering from another thread therefore waits until a
 * dispatch in progress has finished. Listeners are called in the order they were registered.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.bll;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;

import java.util.LinkedList;
import java.util.List;

/**
 * desc: 将 RTCEngine 的回调分发给所有已注册的监听者
 */
public class RTCEventDispatcher implements RTCEngine.IRtcEngineEventListener {

    /**
     * Insertion order is the call order. The list's own monitor guards it, and the list is final,
     * so that lock object never changes.
     */
    private final List<RTCEngine.IRtcEngineEventListener> mListeners = new LinkedList<>();

    /**
     * Null and an already present listener (by equals) are ignored, so each listener is held at
     * most once and receives each event once.
     */
    public void register(RTCEngine.IRtcEngineEventListener listener) {
        synchronized (mListeners) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    /**
     * Removes the matching entry; passing null or a listener that was never registered leaves the
     * list unchanged.
     */
    public void unregister(RTCEngine.IRtcEngineEventListener listener) {
        synchronized (mListeners) {
            if (listener != null) {
                mListeners.remove(listener);
            }
        }
    }

    /**
     * After clearing, engine events are still received but reach no one until a listener registers
     * again.
     */
    public void clear() {
        synchronized (mListeners) {
            mListeners.clear();
        }
    }

    /**
     * Every callback below follows this pattern: hold the lock and pass the arguments unchanged to
     * each listener in turn. With no listeners the event is dropped, and an exception thrown by
     * one listener stops delivery to the listeners after it.
     */
    @Override
    public void localUserJoindWithUid(long userId) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.localUserJoindWithUid(userId);
            }
        }
    }

    @Override
    public void remotefirstVideoRecvWithUid(long userId) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.remotefirstVideoRecvWithUid(userId);
            }
        }
    }

    @Override
    public void remotefirstAudioRecvWithUid(long userId) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.remotefirstAudioRecvWithUid(userId);
            }
        }
    }

    @Override
    public void remoteUserJoinWitnUid(long userId) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.remoteUserJoinWitnUid(userId);
            }
        }
    }

    @Override
    public void didOfflineOfUid(long userId) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.didOfflineOfUid(userId);
            }
        }
    }

    /**
     * The muted flag is forwarded as received, and each listener gets the same user id and value.
     */
    @Override
    public void didAudioMuted(long userId, boolean muted) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.didAudioMuted(userId, muted);
            }
        }
    }

    @Override
    public void didVideoMuted(long userId, boolean muted) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.didVideoMuted(userId, muted);
            }
        }
    }

    /**
     * All listeners receive the same error code instance.
     */
    @Override
    public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.didOccurError(errorCode);
            }
        }
    }

    /**
     * The state and info string are passed through unchanged, even when info is null.
     */
    @Override
    public void connectionChangedToState(RTCConnectionStateType state, String info) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.connectionChangedToState(state, info);
            }
        }
    }

    @Override
    public void reportAudioVolumeOfSpeaker(long userId, int volumeSum) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.reportAudioVolumeOfSpeaker(userId, volumeSum);
            }
        }
    }

    @Override
    public void onRemoteVideoStateChanged(long userId, int state) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.onRemoteVideoStateChanged(userId, state);
            }
        }
    }

    @Override
    public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY rtc_state) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.onOnceLastMileQuality(rtc_state);
            }
        }
    }

    /**
     * The same stats object reference is handed to each listener in turn.
     */
    @Override
    public void reportRtcStats(RTCEngine.ReportRtcStats reportRtcStats) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.reportRtcStats(reportRtcStats);
            }
        }
    }
}
