/*
 * Fans out the RTC engine's callbacks. The engine is given rtcEngineEventListener, and each of its
 * methods forwards the same arguments first to one observer and then to each registered listener.
 * The observer and the last-mile callback are single slots that their setters replace. The
 * listeners form a set that can grow and shrink while callbacks run. Every last-mile quality is
 * also reported as its integer value, before the observer sees it.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.agora;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands each engine callback first to the observer (the room's user-status observer), then to every
 * listener added; the first quality of a last-mile probe also goes to the probe's callback.
 */
public class CloudEngineEventHandler {

    /**
     * A single slot that is called ahead of all listeners. Null skips it, and setting a new
     * observer replaces the old one.
     */
    private RTCEngine.IRtcEngineEventListener mObserver;

    /**
     * Receives the integer form of every last-mile quality callback before anyone else does; null
     * skips it.
     */
    private MyEngineEventHandler.OnLastmileQuality onLastmileQuality;

    /**
     * Used as a concurrent set: the stored value is always 0 and is never read. Adding the same
     * listener twice keeps one entry, so that listener is called once per event. A null listener
     * makes put throw. Iterating keySet does not throw when a listener is added or removed during
     * a callback, but the loop may or may not see that change. Listeners are called in the map's
     * order, not in the order they were added.
     */
    private final ConcurrentHashMap<RTCEngine.IRtcEngineEventListener, Integer> mEventHandlerList = new ConcurrentHashMap<>();

    public void setObserver(RTCEngine.IRtcEngineEventListener observer) {
        this.mObserver = observer;
    }

    public void setOnLastmileQuality(MyEngineEventHandler.OnLastmileQuality onLastmileQuality) {
        this.onLastmileQuality = onLastmileQuality;
    }

    public void addEventHandler(RTCEngine.IRtcEngineEventListener handler) {
        this.mEventHandlerList.put(handler, 0);
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeEventHandler(RTCEngine.IRtcEngineEventListener handler) {
        this.mEventHandlerList.remove(handler);
    }

    /**
     * Empties only the listener set; the observer and the last-mile callback stay until they are
     * set again.
     */
    public void removeAll() {
        mEventHandlerList.clear();
    }

    public RTCEngine.IRtcEngineEventListener getRtcEngineEventListener() {
        return rtcEngineEventListener;
    }

    /**
     * This is the object handed to the engine; getRtcEngineEventListener returns this same final
     * instance.
     */
    public final RTCEngine.IRtcEngineEventListener rtcEngineEventListener = new RTCEngine.IRtcEngineEventListener() {

        // Every method below follows the same pattern: the observer first, if there is one, then
        // each listener in the set, all with unchanged arguments. An exception thrown by the
        // observer or by one listener stops the remaining listeners for that event.
        @Override
        public void connectionChangedToState(RTCConnectionStateType state, String reason) {
            if (mObserver != null) {
                mObserver.connectionChangedToState(state, reason);
            }
            for (RTCEngine.IRtcEngineEventListener mEvent : mEventHandlerList.keySet()) {
                mEvent.connectionChangedToState(state, reason);
            }
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {
            if (mObserver != null) {
                mObserver.didAudioMuted(uid, muted);
            }
            for (RTCEngine.IRtcEngineEventListener mEvent : mEventHandlerList.keySet()) {
                mEvent.didAudioMuted(uid, muted);
            }
        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
            if (mObserver != null) {
                mObserver.didOccurError(errorCode);
            }
            for (RTCEngine.IRtcEngineEventListener mEvent : mEventHandlerList.keySet()) {
                mEvent.didOccurError(errorCode);
            }
        }

        @Override
        public void didOfflineOfUid(long uid) {
            if (mObserver != null) {
                mObserver.didOfflineOfUid(uid);
            }
            for (RTCEngine.IRtcEngineEventListener mEvent : mEventHandlerList.keySet()) {
                mEvent.didOfflineOfUid(uid);
            }
        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
            if (mObserver != null) {
                mObserver.didVideoMuted(uid, muted);
            }
            for (RTCEngine.IRtcEngineEventListener mEvent : mEventHandlerList.keySet()) {
                mEvent.didVideoMuted(uid, muted);
            }
        }

        @Override
        public void localUserJoindWithUid(long uid) {
            if (mObserver != null) {
                mObserver.localUserJoindWithUid(uid);
            }
            for (RTCEngine.IRtcEngineEventListener mEvent : mEventHandlerList.keySet()) {
                mEvent.localUserJoindWithUid(uid);
            }
        }

        // This event has three kinds of receiver: the last-mile callback gets q.getValue(), then
        // the observer and the listeners get the enum itself.
        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY q) {
            if (onLastmileQuality != null) {
                onLastmileQuality.onLastmileQuality(q.getValue());
            }
            if (mObserver != null) {
                mObserver.onOnceLastMileQuality(q);
            }
            for (RTCEngine.IRtcEngineEventListener mEvent : mEventHandlerList.keySet()) {
                mEvent.onOnceLastMileQuality(q);
            }
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {
            if (mObserver != null) {
                mObserver.onRemoteVideoStateChanged(uid, state);
            }
            for (RTCEngine.IRtcEngineEventListener mEvent : mEventHandlerList.keySet()) {
                mEvent.onRemoteVideoStateChanged(uid, state);
            }
        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {
            if (mObserver != null) {
                mObserver.remoteUserJoinWitnUid(uid);
            }
            for (RTCEngine.IRtcEngineEventListener mEvent : mEventHandlerList.keySet()) {
                mEvent.remoteUserJoinWitnUid(uid);
            }
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            if (mObserver != null) {
                mObserver.remotefirstAudioRecvWithUid(uid);
            }
            for (RTCEngine.IRtcEngineEventListener mEvent : mEventHandlerList.keySet()) {
                mEvent.remotefirstAudioRecvWithUid(uid);
            }
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            if (mObserver != null) {
                mObserver.remotefirstVideoRecvWithUid(uid);
            }
            for (RTCEngine.IRtcEngineEventListener mEvent : mEventHandlerList.keySet()) {
                mEvent.remotefirstVideoRecvWithUid(uid);
            }
        }

        @Override
        public void reportAudioVolumeOfSpeaker(long uid, int volume) {
            if (mObserver != null) {
                mObserver.reportAudioVolumeOfSpeaker(uid, volume);
            }
            for (RTCEngine.IRtcEngineEventListener mEvent : mEventHandlerList.keySet()) {
                mEvent.reportAudioVolumeOfSpeaker(uid, volume);
            }
        }

        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats reportRtcStats) {
            if (mObserver != null) {
                mObserver.reportRtcStats(reportRtcStats);
            }
            for (RTCEngine.IRtcEngineEventListener mEvent : mEventHandlerList.keySet()) {
                mEvent.reportRtcStats(reportRtcStats);
            }
        }
    };
}
